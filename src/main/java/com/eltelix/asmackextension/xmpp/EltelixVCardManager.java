/*
 * Keeps one connection, one Smack VCardManager and one instance of this class in static fields,
 * all replaced on each getEltelixVCardManager call. That call must therefore come before any
 * instance method. Both save methods store the vCard and then broadcast an available presence
 * carrying EltelixPhotoElement. The account save packs every custom field into a JSON object in
 * DESC, which EltelixMsgManager decodes on the receiving side. A save that throws sends no
 * presence.
 */
package com.eltelix.asmackextension.xmpp;

import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

import com.eltelix.asmackextension.xmpp.EltelixAccountVCardEnum.HAIndexNameEnum;

/**
 * Wraps Smack's VCardManager. After each save it sends a presence with a photo element so
 * receivers running EltelixMsgManager reload the vCard.
 */
public class EltelixVCardManager
{

    String                       tag            =
                                                        EltelixVCardManager.class.getSimpleName();
    /**
     * Shared by every instance, so all earlier returned objects act on the connection of the
     * latest getEltelixVCardManager call.
     */
    private static VCardManager  mVCardManager  = null;
    private static XMPPConnection mXMPPConnection = null;
    private static EltelixVCardManager mEltelixVCardManager = null;
    
    private EltelixVCardManager(){};

    /**
     * Returns a new instance on every call rather than reusing one. The inner block takes the
     * class lock that this static synchronized method already holds.
     */
    public static synchronized EltelixVCardManager getEltelixVCardManager(XMPPConnection connection){
        mXMPPConnection = connection;
        synchronized (EltelixVCardManager.class)
        {
            mEltelixVCardManager = new EltelixVCardManager();
            mVCardManager = VCardManager.getInstanceFor(connection);
        }
        return mEltelixVCardManager;
    }
    
    public void saveVCard (VCard mVCard) throws NoResponseException , XMPPErrorException , NotConnectedException {
        // The presence goes out only after this save returns without throwing.
        mVCardManager.saveVCard(mVCard);
        Presence sPresence = new Presence(Presence.Type.available);
        sPresence.addExtension(new EltelixPhotoElement());
        mXMPPConnection.sendStanza(sPresence);
    }
    
    /**
     * A null argument does nothing. The saved vCard holds only DESC, and EltelixMsgManager.getVcard
     * reads back the same JSON keys.
     */
    public void saveEltelixAccountVCard (EltelixAccountVCard mVCard) throws NoResponseException , XMPPErrorException , NotConnectedException {
        // If a put throws, the remaining keys are skipped but the partial JSON is still saved.
        // With org.json, putting a null string removes the key, which the reader then treats as
        // absent.
        if(mVCard!=null){
            // 自定义vCard所有字段都保存到vCard的DESC字段中
            JSONObject haVCardJSONObject = new JSONObject();
            try
            {
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_districtId.getIndexName(), mVCard.getX_districtId());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_street.getIndexName(), mVCard.getX_street());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_eltelixId.getIndexName(), mVCard.getX_eltelixId());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_portraitName.getIndexName(), mVCard.getX_portraitName());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_dcode.getIndexName(), mVCard.getX_dCode());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_domainName.getIndexName(), mVCard.getX_domainName());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_sexType.getIndexName(), mVCard.getX_sexType());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_accountType.getIndexName(), mVCard.getX_accountType());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_portraitUrl.getIndexName(), mVCard.getX_portraitUrl());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_mysignature.getIndexName(), mVCard.getX_mySignature());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_nickname.getIndexName(), mVCard.getX_nickName());
                haVCardJSONObject.put(HAIndexNameEnum.haVcard_provinceId.getIndexName(), mVCard.getX_provinceId());
            }
            catch (JSONException e){
                Log.e(tag, "haVCardJSONObject error");
            }
            // Under vcard-temp a save replaces the whole stored vCard, so only DESC survives this
            // save and other standard fields are not kept.
            VCard mSaveVCard =new VCard();
            mSaveVCard.setField("DESC", haVCardJSONObject.toString());
            Log.e(tag, "haVCardJSONObject = "+haVCardJSONObject.toString());
            //完成自定义vCard保存
            mVCardManager.saveVCard(mSaveVCard);
            Presence sPresence = new Presence(Presence.Type.available);
            sPresence.addExtension(new EltelixPhotoElement());
            mXMPPConnection.sendStanza(sPresence);
        }
    }

    /**
     * Loads the vCard of the connection's own account.
     */
    public VCard loadVCard () throws NoResponseException , XMPPErrorException , NotConnectedException {
        //查询个人信息
        return mVCardManager.loadVCard();
    }

    /**
     * A null or empty user returns null without a request. A full JID is cut to its bare form, so
     * "bob@host/pc" is loaded as "bob@host".
     */
    public VCard loadVCard (String user) throws NoResponseException , XMPPErrorException , NotConnectedException {
        //查询个人信息
        if (TextUtils.isEmpty(user))
            return null;
        else{
            //省略resource，只截取bare
            if (user.contains("/"))
                user = user.substring(0 , user.indexOf("/"));
            return mVCardManager.loadVCard(user);
        }
    }

}
