/*
 * Handles the server's reply to a registration request sent over the anonymous chat. On success it
 * switches the shared EltelixAsmack connection to the new account. The reply body is parsed into a
 * RegisterResponse. A "success" result closes the anonymous connection, builds a configuration for
 * the requested ServerDomainType, connects and logs in with the first returned account. It then
 * sets up the roster, PubSub manager and message manager in EltelixAsmack before reporting
 * success. Non-success results and failures during reconnect or login go to onRegisterFailed, and
 * an empty body is ignored.
 */
package com.eltelix.asmackextension.xmpp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltelix.asmackextension.model.entity.EltelixAccount;
import com.eltelix.asmackextension.model.entity.RegisterResponse;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.AsmackConnectionListener;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.AsmackRegisterListener;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.ServerDomainType;

import java.io.IOException;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.pubsub.PubSubManager;

/**
 * RegisterThread creates this listener for the anonymous chat it opens; the domain type and
 * connection listener stored here carry over to the connection made after registration.
 */
class RegisterMessageListener implements ChatMessageListener{

    final RegisterThread registerThread;

    private final AsmackRegisterListener registerListener;

    private final ServerDomainType type;

    private final AsmackConnectionListener connectionListener;

    RegisterMessageListener(RegisterThread thread, AsmackRegisterListener registerListener, ServerDomainType type, AsmackConnectionListener connectionListener) {
        this.registerThread = thread;
        this.registerListener = registerListener;
        this.type = type;
        this.connectionListener = connectionListener;
    }

    @Override
    public void processMessage(Chat mChat, Message msg) {
        // A null message counts as a failed registration.
        if (msg == null) {
            registerListener.onRegisterFailed(new NullPointerException());
        } else {
            String anonyChatBody = msg.getBody();
            Gson gson = new Gson();

            // A null or empty body triggers neither a success nor a failure callback for this
            // message.
            if (!TextUtils.isEmpty(anonyChatBody)) {
                RegisterResponse response = gson.fromJson(anonyChatBody, RegisterResponse.class);
                // Only the exact result type "success" is accepted; any other value, including one
                // that differs only in case, is reported as a failure in the else branch.
                if ("success".equals(response.getResult().getResultType())) {

                    // Registration succeeded: reconnect to the matching domain and log in with the new account
                    List<EltelixAccount> accounts = response.getResponseContent();
                    // Closes the anonymous connection that RegisterThread opened before the shared
                    // field is replaced.
                    if (EltelixAsmack.xmppConnection != null && EltelixAsmack.xmppConnection.isConnected()) {
                        EltelixAsmack.xmppConnection.disconnect();
                    }
                    // Maps the domain type to a configuration; for example, AUTO_Q3 selects
                    // getAutoQ3ConnectionConfigInstance. Each getter also resets
                    // ANONYMOUS_USERNAME as a side effect.
                    XMPPTCPConnectionConfiguration reLoginConfig = null;
                    if (type == ServerDomainType.AUTO_ELTELIX) {
                        reLoginConfig = EltelixAsmackConstant.getAutoConnectionConfigInstance();
                    } else if (type == ServerDomainType.ID_ELTELIX) {
                        reLoginConfig = EltelixAsmackConstant.getConnectionConfigInstance();
                    } else if (type == ServerDomainType.AUTO_Q3) {
                        reLoginConfig = EltelixAsmackConstant.getAutoQ3ConnectionConfigInstance();
                    } else if (type == ServerDomainType.ID_Q3) {
                        reLoginConfig = EltelixAsmackConstant.getIdQ3ConnectionConfigInstance();
                    } else if (type == ServerDomainType.AUTO_CHAT) {
                        reLoginConfig = EltelixAsmackConstant.getAutoChatConnectionConfigInstance();
                    } else if (type == ServerDomainType.ID_CHAT) {
                        reLoginConfig = EltelixAsmackConstant.getIdChatConnectionConfigInstance();
                    }
                    // Replacing the static field makes every other user of
                    // EltelixAsmack.xmppConnection see the new connection from now on.
                    EltelixAsmack.xmppConnection = new XMPPTCPConnection(reLoginConfig);
                    try {
                        // The listener is added before connect, so it observes the connection
                        // being established.
                        if (connectionListener != null) {
                            EltelixAsmack.xmppConnection.addConnectionListener(connectionListener);
                        }
                        EltelixAsmack.xmppConnection.connect();
                        EltelixAsmack.roster = Roster.getInstanceFor(EltelixAsmack.xmppConnection);
                        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);

                        // Only the first returned account is used, so the list must contain at
                        // least one entry. Its name serves as both the username and the resource.
                        EltelixAsmack.xmppConnection.login(accounts.get(0).getName(), accounts.get(0).getPwd(), accounts.get(0).getName());
                        // The PubSub manager and message manager are created only after login and
                        // are bound to the new connection.
                        EltelixAsmack.mPubSubManager = new PubSubManager(EltelixAsmack.xmppConnection, "pubsub.auto.vendor.example");
                        EltelixAsmack.mEltelixMsgManager = EltelixMsgManager.getInstanceFor(EltelixAsmack.xmppConnection);
                        // The success callback receives the account's JID and password, not the
                        // name used to log in.
                        registerListener.onRegisterSucceed(new EltelixAccount(accounts.get(0).getJid(), accounts.get(0).getPwd()));
                    } catch (SmackException e) {
                        registerListener.onRegisterFailed(e);
                    } catch (IOException e) {
                        registerListener.onRegisterFailed(e);
                    } catch (XMPPException e) {
                        registerListener.onRegisterFailed(e);
                    }

                } else {
                    registerListener.onRegisterFailed(new IllegalStateException("Registration result: " + response.getResult().getResultType()));
                }
            }
        }
    }
}
