/*
 * Extension element that wraps a text body in an mtnotify element, which
 * EltelixMsgManager.parseXmlData reads back by tag name. The XML that toXML produces carries no
 * xmlns attribute, even though getNamespace reports one.
 */
package com.eltelix.asmackextension.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Wraps a text body in an mtnotify element, which EltelixMsgManager.parseXmlData reads back.
 */
public class MsgItem implements ExtensionElement {

    private final String basicElementName;
    private String body;
    
    public MsgItem(String body) {
        this.basicElementName = "mtnotify";
        this.body = body;
    }
    
    public String getBody() {
        return body;
    }


    /**
     * The body is appended as-is with no escaping, so any markup in it becomes part of the
     * element.
     */
    public String toXML() {
        StringBuilder buf = null;
        if (body != null) {
            buf = new StringBuilder("<");
            buf.append(this.basicElementName);
            buf.append(">");
                buf.append(this.body);
            buf.append("</");
            buf.append(this.basicElementName);
            buf.append(">");
        }
        return buf.toString();
    }
    
    @Override
    public String toString (){
        // Includes the serialised XML, so building this string goes through toXML.
        return getClass().getName() + " | Content [" + toXML() + "]";
    }
    
    
    public String getElementName() {
        return this.basicElementName;
    }

    public String getNamespace() {
        return "http://jabber.org/protocol/pubsub/eltelix/mentong/notify";
    }

}
