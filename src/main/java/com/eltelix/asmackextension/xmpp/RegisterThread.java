/*
 * Runs the registration handshake on its own thread. It checks credentials, replaces the shared
 * EltelixAsmack connection with a new anonymous one and logs in anonymously. It then sends a
 * registration request as a chat message addressed to its own anonymous JID.
 * RegisterRequestFactory builds the request: an AUTO request with no content for the AUTO_* domain
 * types, and a NOAUTO request carrying one Register entry for the ID_* types.
 * RegisterMessageListener handles the server's reply later and completes the login, so this thread
 * reports only the start and any early failures.
 */
package com.eltelix.asmackextension.xmpp;

import android.text.TextUtils;

import com.eltelix.asmackextension.model.bean.RegisterListBean;
import com.eltelix.asmackextension.model.entity.Register;
import com.eltelix.asmackextension.model.factory.RegisterRequestFactory;
import com.eltelix.asmackextension.model.factory.RegisterRequestFactory.RegisterAccountType;
import com.eltelix.asmackextension.model.factory.RegisterRequestFactory.RegisterType;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.AsmackConnectionListener;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.AsmackRegisterListener;
import com.eltelix.asmackextension.xmpp.EltelixAsmack.ServerDomainType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

class RegisterThread extends Thread {

    private final AsmackRegisterListener registerListener;

    private final ServerDomainType type;

    private final String userName;

    private final String password;

    private final AsmackConnectionListener connectionListener;

    /**
     * userName and password are checked and sent only for the ID_* domain types; the AUTO_* types
     * ignore them.
     */
    RegisterThread(AsmackRegisterListener registerListener, ServerDomainType type, String userName, String password, AsmackConnectionListener connectionListener) {
        this.registerListener = registerListener;
        this.type = type;
        this.userName = userName;
        this.password = password;
        this.connectionListener = connectionListener;

    }

    @Override
    public void run() {
        // Thread.run does nothing unless a Runnable target was given, and this constructor passes
        // none.
        super.run();
        // Runs on this worker thread before any validation, so a failure callback can follow it
        // immediately.
        registerListener.onRegisterStart();
        // ID types need both credentials. For example, ID_Q3 with an empty password fails here
        // before any network work, while AUTO_CHAT with empty credentials goes on.
        if (((type == ServerDomainType.ID_ELTELIX || type == ServerDomainType.ID_Q3 || type == ServerDomainType.ID_CHAT) && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)))) {
            registerListener.onRegisterFailed(new NullPointerException());
            return;
        }
        // Building the anonymous configuration also refreshes ANONYMOUS_USERNAME.
        XMPPTCPConnectionConfiguration anonyCfg = EltelixAsmackConstant.getAnonymousConnectionConfigInstance();
        // Any existing shared connection, whatever account it belongs to, is disconnected and
        // dropped before the anonymous one takes its place.
        if (EltelixAsmack.xmppConnection != null) {
            if (EltelixAsmack.xmppConnection.isConnected()) {
                EltelixAsmack.xmppConnection.disconnect();
            }
            EltelixAsmack.xmppConnection = null;
        }
        EltelixAsmack.xmppConnection = new XMPPTCPConnection(anonyCfg);

        try {
            EltelixAsmack.xmppConnection.connect();
            EltelixAsmack.EltelixAsmackLog.e(EltelixAsmack.TAG, "xmppConnection.connect() in the register");
            // The request goes out from an anonymous session, so no account is needed at this
            // point.
            EltelixAsmack.xmppConnection.loginAnonymously();
            EltelixAsmack.EltelixAsmackLog.e(EltelixAsmack.TAG, "xmppConnection.connect() in the register1");
            // The register request is sent to the anonymous user itself; the reply arrives in the listener
            Chat anonyChat = ChatManager.getInstanceFor(
                    EltelixAsmack.xmppConnection).createChat(
                    EltelixAsmack.xmppConnection.getUser(),
                    new RegisterMessageListener(this, registerListener, type, connectionListener));

            Message anonyMsg = new Message();

            String prJson;
            RegisterListBean registerListBean;
            Register idRegister;
            List<Register> registerList;
            // The ID branches wrap one Register holding the user's credentials and that type's
            // domain in a RegisterListBean. The AUTO branches pass no request content.
            if (type == ServerDomainType.ID_ELTELIX) {
                registerListBean = new RegisterListBean();
                idRegister = new Register(userName, password, EltelixAsmackConstant.ID_MT_SERVER_NAME);
                registerList = new ArrayList<>();
                registerList.add(idRegister);
                registerListBean.setRequestContent(registerList);
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.NOAUTO,
                        RegisterAccountType.ID_ELTELIX, registerListBean);
            } else if (type == ServerDomainType.AUTO_ELTELIX) {
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.AUTO,
                        RegisterAccountType.AUTO_ELTELIX, null);
            } else if (type == ServerDomainType.AUTO_Q3) {
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.AUTO,
                        RegisterAccountType.AUTO_Q3, null);
            } else if (type == ServerDomainType.ID_Q3) {
                registerListBean = new RegisterListBean();
                idRegister = new Register(userName, password, EltelixAsmackConstant.ID_Q3_SERVER_NAME);
                registerList = new ArrayList<>();
                registerList.add(idRegister);
                registerListBean.setRequestContent(registerList);
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.NOAUTO,
                        RegisterAccountType.ID_Q3, registerListBean);
            } else if (type == ServerDomainType.AUTO_CHAT) {
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.AUTO,
                        RegisterAccountType.AUTO_CHAT, null);
            } else if (type == ServerDomainType.ID_CHAT) {
                registerListBean = new RegisterListBean();
                idRegister = new Register(userName, password, EltelixAsmackConstant.ID_CHAT_SERVER_NAME);
                registerList = new ArrayList<>();
                registerList.add(idRegister);
                registerListBean.setRequestContent(registerList);
                prJson = RegisterRequestFactory.getRegisterRequestJsonString(
                        RegisterType.NOAUTO,
                        RegisterAccountType.ID_CHAT, registerListBean);
            } else {
                // A type not listed above returns here without sending a request or calling any
                // listener callback.
                return;
            }
            EltelixAsmack.EltelixAsmackLog.e(EltelixAsmack.TAG, "prJson built for " + type);
            anonyMsg.setBody(prJson);
            try {
                // Sending is the last step; success is reported later by RegisterMessageListener
                // when the reply arrives, not here.
                anonyChat.sendMessage(anonyMsg);
            } catch (NotConnectedException e) {
                registerListener.onRegisterFailed(e);
            }
        } catch (SmackException e) {
            // Connect or anonymous-login failures end the thread after a single onRegisterFailed
            // call, and the anonymous connection remains in the shared field.
            registerListener.onRegisterFailed(e);
        } catch (IOException e) {
            registerListener.onRegisterFailed(e);
        } catch (XMPPException e) {
            registerListener.onRegisterFailed(e);
        }
    }
}
