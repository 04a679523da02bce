/*
 * Callback interface for Smack Message and Presence packets, string payloads and vCard updates,
 * which come either as a raw string or as an EltelixAccountVCard.
 */
package com.eltelix.asmackextension.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public interface EltelixMsgListener{

    void processMessage(Message msg);

    void processPresence(Presence pre);

    void processNotifyJson(String groupChat);

    void processMessageJson(String msg);

    void processUpdateVCard(String msg);

    void processUpdateVCard(EltelixAccountVCard vCard);

}
