/*
 * Dispatches incoming stanzas from one connection to a single listener that every instance shares,
 * and refreshes a contact's vCard when their presence announces a photo update. The filter admits
 * only chat and headline messages and all presences. For a headline message the listener gets the
 * text of the first mtnotify element, for a chat message it gets the body, and for either type it
 * then gets the message itself. A presence with a photo element makes the handler pass the
 * sender's bare JID to the listener, load and decode that contact's vCard, and pass the result on,
 * before the presence itself is dispatched. Instances are cached per connection, and each
 * constructor registers its stanza listener and stores itself in the cache.
 */
package com.eltelix.asmackextension.xmpp;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.eltelix.asmackextension.xmpp.EltelixAccountVCardEnum.HAIndexNameEnum;

public class EltelixMsgManager extends Manager
{

    /**
     * Log tag used for every log line in this class.
     */
    String                                  tag       =
                                                              EltelixMsgManager.class.getSimpleName();
    /**
     * Weak keys let a connection that is no longer referenced drop out of the cache together with
     * its manager. The constructor fills this map and getInstanceFor reads it.
     */
    private static final Map<XMPPTCPConnection, EltelixMsgManager> INSTANCES = new WeakHashMap<XMPPTCPConnection, EltelixMsgManager>();
    /**
     * A single static slot shared by all connections, so setting a listener through any instance
     * replaces the one set through another.
     */
    private static EltelixMsgListener                              listener  = null;

    private EltelixMsgManager(final XMPPTCPConnection connection) {
        super(connection);
        // Messages of any type other than chat or headline (for example groupchat or error) are
        // rejected here and never reach the listener.
        StanzaFilter filter = new StanzaFilter() {
            @Override
            public boolean accept(Stanza packet) {
                boolean bRet = false;
                if (packet instanceof Message)
                {
                    Message message = (Message)packet;
                    Type type = message.getType();
                    if (type == Type.chat || type == Type.headline)
                        bRet = true;
                }else if(packet instanceof Presence)
                {
                    bRet = true;
                }
                return bRet;
            }
        };
        // Smack calls this listener asynchronously, so listener callbacks do not run on the thread
        // that reads the connection.
        StanzaListener StanzaListener = new StanzaListener() {
            
            @Override
            public void processPacket (Stanza  packet)throws NotConnectedException {
                if (packet instanceof Message)
                {
                    Message message = (Message) packet;
                    Type type = message.getType();
                    // Reading the static field once into a local means that a listener removed
                    // mid-dispatch still gets every callback of this stanza, and no null check can
                    // go stale.
                    final EltelixMsgListener listener = EltelixMsgManager.listener;
                    if(listener!=null){
                        // The processNotifyJson argument is null when the headline carries no
                        // mtnotify element. processMessage is called after either typed callback.
                        if (type == Type.headline)
                            listener.processNotifyJson(parseXmlData(message));
                        else if (type == Type.chat)
                            listener.processMessageJson(message.getBody());
                        listener.processMessage(message);
                    }
                }else if(packet instanceof Presence){
                    Presence presence = (Presence) packet;
                    final EltelixMsgListener listener = EltelixMsgManager.listener;
                    if(listener!=null){
                        // Every presence is logged, not only those carrying a photo.
                        Log.e(tag, "arg0 = "+presence.getType() + ": xml = "+presence.toXML());
                        XmlStringBuilder msg = presence.toXML();
                        // Returning here also skips processPresence, so this presence is not
                        // dispatched at all.
                        if(msg==null)return;
                        // Use DOM to parse the stanza XML
                        ByteArrayInputStream  input = new ByteArrayInputStream(msg.toString().getBytes());
                        DocumentBuilderFactory  factory = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            Document document = builder.parse(input);
                            // The match is by tag name alone, ignoring namespace, so any photo
                            // element counts, including the one EltelixPhotoElement adds after a
                            // vCard save.
                            NodeList items = document.getElementsByTagName("photo");
                            if (items != null && items.getLength() > 0 )
                            {
                                Log.e(tag, "更新用户"+presence.getFrom()+"的个人信息和头像");
                                String from = presence.getFrom();
                                if(TextUtils.isEmpty(from)){
                                    // This early return, like the one below, skips processPresence
                                    // for this presence.
                                    return;
                                }
                                
                                // strip the resource to get the bare JID
                                if(presence.getFrom().contains("/")){
                                    // Keeps the text before the first slash, so "alice@host/phone"
                                    // becomes "alice@host".
                                    from = presence.getFrom().substring(0, presence.getFrom().indexOf("/"));
                                }
                                // A sender that starts with "/" leaves an empty string after
                                // stripping, and the presence is dropped.
                                if(TextUtils.isEmpty(from)){
                                    return;
                                }
                                // The JID callback fires first. getVcard then makes a blocking
                                // network request on this listener thread.
                                listener.processUpdateVCard(from);
                                
                                EltelixAccountVCard haVCard = getVcard(from);
                                if(haVCard==null){
                                    Log.e(tag, "haVCard is null");
                                }else{
                                    Log.e(tag, "haVCard eltelixId = "+haVCard.getX_eltelixId());
                                }
                                // A null vCard (empty DESC, request failure or bad JSON) is still
                                // passed to the listener.
                                listener.processUpdateVCard(haVCard);
                            }
                        } catch (ParserConfigurationException e) {
                            // Parse failures are only printed. Execution falls through to
                            // processPresence.
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached for every presence unless one of the early returns above fired.
                        listener.processPresence(presence);
                    }
                }
            }
        };
        connection.addAsyncStanzaListener(StanzaListener, filter);
        INSTANCES.put(connection, this);
    }
    
    /**
     * Loads the vCard for the given JID and builds a EltelixAccountVCard from the JSON in its DESC
     * field, the format saveEltelixAccountVCard writes. Returns null if DESC is empty or if the
     * request or JSON parsing fails.
     */
    private EltelixAccountVCard getVcard(String user){
      // The vCard is loaded through EltelixAsmack.xmppConnection, not through the connection this
      // manager was built for.
      VCardManager mVM  = VCardManager.getInstanceFor(EltelixAsmack.xmppConnection);
      EltelixAccountVCard haVCard = null;
      try {
          // DESC holds the JSON object written by EltelixVCardManager.saveEltelixAccountVCard.
          String jsonStr = mVM.loadVCard(user).getField("DESC");
          if(TextUtils.isEmpty(jsonStr)){
              Log.e(tag, "jsonStr = null");
              return null;
          }
          haVCard = new EltelixAccountVCard();
          
          JSONObject jsonObject = new JSONObject(jsonStr);
          
          // optInt and optLong give 0 for a missing or non-numeric key, so numeric fields are
          // always set and default to 0. String fields are set only when optString returns
          // non-empty text, and otherwise keep whatever default EltelixAccountVCard has.
          int X_districtId = jsonObject.optInt(HAIndexNameEnum.haVcard_districtId.getIndexName());
          haVCard.setX_districtId(X_districtId);
          
          String X_street = jsonObject.optString(HAIndexNameEnum.haVcard_street.getIndexName());
          if(!TextUtils.isEmpty(X_street))
              haVCard.setX_street(X_street);
          
          long X_eltelixId = jsonObject.optLong(HAIndexNameEnum.haVcard_eltelixId.getIndexName());
          haVCard.setX_eltelixId(X_eltelixId);

          String X_portraitName = jsonObject.optString(HAIndexNameEnum.haVcard_portraitName.getIndexName());
          if(!TextUtils.isEmpty(X_portraitName))
              haVCard.setX_portraitName(X_portraitName);

          String X_dCode = jsonObject.optString(HAIndexNameEnum.haVcard_dcode.getIndexName());
          if(!TextUtils.isEmpty(X_dCode))
              haVCard.setX_dCode(X_dCode);

          String X_domainName = jsonObject.optString(HAIndexNameEnum.haVcard_domainName.getIndexName());
          if(!TextUtils.isEmpty(X_domainName))
              haVCard.setX_domainName(X_domainName);

          int X_sexType = jsonObject.optInt(HAIndexNameEnum.haVcard_sexType.getIndexName());
          haVCard.setX_sexType(X_sexType);

          int X_accountType = jsonObject.optInt(HAIndexNameEnum.haVcard_accountType.getIndexName());
          haVCard.setX_accountType(X_accountType);

          String X_portraitUrl = jsonObject.optString(HAIndexNameEnum.haVcard_portraitUrl.getIndexName());
          if(!TextUtils.isEmpty(X_portraitUrl))
              haVCard.setX_portraitUrl(X_portraitUrl);

          String X_mySignature = jsonObject.optString(HAIndexNameEnum.haVcard_mysignature.getIndexName());
          if(!TextUtils.isEmpty(X_mySignature))
              haVCard.setX_mySignature(X_mySignature);

          String X_nickName = jsonObject.optString(HAIndexNameEnum.haVcard_nickname.getIndexName());
          if(!TextUtils.isEmpty(X_nickName))
              haVCard.setX_nickName(X_nickName);
          
          int X_provinceId = jsonObject.optInt(HAIndexNameEnum.haVcard_provinceId.getIndexName());
          haVCard.setX_provinceId(X_provinceId);
      } catch (NoResponseException e) {
          // All four failure kinds end the same way: a log line and a null result.
          Log.e(tag, "get VCard and xmlPull error "+e);
          haVCard = null;
      } catch (XMPPErrorException e) {
          Log.e(tag, "get VCard and xmlPull error "+e);
          haVCard = null;
      } catch (NotConnectedException e) {
          Log.e(tag, "get VCard and xmlPull error "+e);
          haVCard = null;
      }catch (JSONException e){
          Log.e(tag, "get VCard and xmlPull error "+e);
          haVCard = null;
      }
      return haVCard;
    }
    
    /**
     * Being synchronized keeps two threads from each building a manager for the same connection.
     * The constructor stores itself in INSTANCES, so later calls find it there.
     */
    public static synchronized EltelixMsgManager getInstanceFor(
            XMPPTCPConnection connection)
    {
        EltelixMsgManager manager = INSTANCES.get(connection);
        if (manager == null)
        {
            manager = new EltelixMsgManager(connection);
        }
        return manager;
    }

    /**
     * Serialises the message, parses it as DOM and returns the node value of the first child of
     * the first mtnotify element. For example, a message containing <mtnotify>{"k":1}</mtnotify>
     * yields {"k":1}. The result is null when there is no such element, and also when any
     * exception is thrown, which includes an empty mtnotify element.
     */
    public String parseXmlData(Message packet){
        String str = null;
        try{
            XmlStringBuilder msg = packet.toXML();
            // Use DOM to parse the stanza XML
            ByteArrayInputStream  input = new ByteArrayInputStream(msg.toString().getBytes());
            DocumentBuilderFactory  factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(input);
            NodeList items = document.getElementsByTagName("mtnotify");
            if (items != null && items.getLength() > 0 )
            {
                Node item = items.item(0);
                Node firstChild = item.getFirstChild();
                str = firstChild.getNodeValue();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The argument replaces the shared static listener for every connection.
     */
    public void addEltelixMsgListener(EltelixMsgListener listener){
        EltelixMsgManager.listener =  listener;
    }
    
    /**
     * Clears the shared listener whatever argument is passed.
     */
    public void removeEltelixMsgListener(EltelixMsgListener listener){
        EltelixMsgManager.listener =  null;
    }
}
