/*
 * Fixed vcard-temp:x:update presence extension with an empty photo child. EltelixVCardManager
 * attaches it after saving, and it trips the photo check in EltelixMsgManager on receivers.
 */
package com.eltelix.asmackextension.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class EltelixPhotoElement implements ExtensionElement
{
    @Override
    public CharSequence toXML (){
        return "<x xmlns=\"vcard-temp:x:update\"><photo/></x>";
    }

    @Override
    public String getElementName (){
        return "x";
    }

    @Override
    public String getNamespace (){
        return "vcard-temp:x:update";
    }
}
