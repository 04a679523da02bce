/*
 * Wraps one Smack XMPP TCP connection, held in static fields, behind calls for connecting, logging
 * in, registering accounts, editing the roster, sending chat JSON and files, and publishing or
 * subscribing to pubsub notifications. The static connect, login and register methods each build a
 * fresh XMPPTCPConnection from an EltelixAsmackConstant configuration, disconnect and replace the
 * previous one, and do the network work on a new thread. Results come back through the listener
 * interfaces declared at the end of the class. Roster, friend, file and notify calls read the
 * shared xmppConnection, roster, mPubSubManager and localFileTransferManager fields, so they
 * depend on an earlier connect and login having set them. Anonymous registration logs in with
 * fixed credentials, asks a service account over chat for a new account, then disconnects,
 * reconnects through idInit and waits for the new connection before reporting.
 */
package com.eltelix.asmackextension.xmpp;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.model.bean.RegisterListBean;
import com.eltelix.asmackextension.model.entity.EltelixAccount;
import com.eltelix.asmackextension.model.entity.Register;
import com.eltelix.asmackextension.model.entity.RegisterResponse;
import com.eltelix.asmackextension.model.factory.RegisterRequestFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.pubsub.AccessModel;
import org.jivesoftware.smackx.pubsub.ConfigureForm;
import org.jivesoftware.smackx.pubsub.Item;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.LeafNode;
import org.jivesoftware.smackx.pubsub.Node;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.PublishModel;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * Used both through static methods and through the getInstance singleton. All connection state is
 * static, so every instance works on the same connection; the only per-instance field is the Gson
 * parser.
 */
public class EltelixAsmack {

    /**
     * Tag for every log call in the class and its nested classes, including the static ones.
     */
    static final String TAG = EltelixAsmack.class.getSimpleName();

    /**
     * Chooses the EltelixAsmackConstant configuration used by the static login and register
     * methods; each of the six values maps to exactly one configuration getter in their if-else
     * chains.
     */
    public enum ServerDomainType {ID_ELTELIX, AUTO_ELTELIX, ID_Q3, AUTO_Q3, ID_CHAT, AUTO_CHAT}

    /**
     * Pubsub service domain that every PubSubManager in this class is bound to, whether it is
     * created at login, at register or lazily by the notify methods.
     */
    private static final String PUBSUB_AUTO_DOMAIN_NAME = "pubsub.auto.im-service.example";
    private static final String SIMPLE_PAYLOAD_NAMESPACE = "http://jabber.org/protocol/pubsub/eltelix/mentong/notify";

    /**
     * Lazily created by getInstance; null until the first call.
     */
    private static EltelixAsmack eltelixAsmack = null;
    /**
     * The single shared connection. connectServer and the static login and register replace it
     * wholesale, and every other method reads it, so a reference taken earlier may point to a
     * connection that has since been disconnected.
     */
    public static XMPPTCPConnection xmppConnection = null;
    /**
     * Created from the current connection by the resource-taking login overloads, by sendFile and
     * acceptFile when still null, and again after anonymous registration reconnects.
     */
    public static FileTransferManager localFileTransferManager = null;
    /**
     * Set only after a successful static login or register; addChatAndNotifyMsgListener
     * dereferences it, so it has to be called after one of those.
     */
    public static EltelixMsgManager mEltelixMsgManager = null;
    /**
     * Listener last passed to mEltelixMsgManager by addChatAndNotifyMsgListener, or the logging
     * default when null was given.
     */
    public static EltelixMsgListener mEltelixMsgListener = null;
    /**
     * Roster of the logged-in connection. The friend and group methods treat null as "not logged
     * in" and return early.
     */
    static Roster roster = null;
    /**
     * Chat-created listener that connectServer adds to each new connection's ChatManager once
     * connect() returns, and that RegisterAnonyMessageListener adds again after reconnecting;
     * addGlobalTextMessageListener swaps it for another one.
     */
    public static TextChatManagerListener localTextChatManagerListener = new SimpleTextChatManagerListener();//单聊全局监听器
    /**
     * Receive listener registered by acceptFile. acceptFile removes the previous one before adding
     * a new one, and RegisterAnonyMessageListener re-adds it to the file manager of the new
     * connection.
     */
    public static FileTransferListener localFileReceiveListener = null;//接收文件监听器
    public static MultiUserChat mMultiUserChat = null;
    /**
     * Set at login and register, or lazily by sendNotifyJson and initNotifyNode; the subscribe and
     * unsubscribe methods return false while it is null.
     */
    public static PubSubManager mPubSubManager = null;
    /**
     * Read by each subscription's item listener at the moment an item arrives, so it has to be set
     * through addGlobalMenTongNotifyListener before notifications come in.
     */
    public static MTNotifyListener mMTNotifyListener = null;
    /**
     * The static login and register clear this map and close every chat in chatList, but only when
     * the map is non-empty.
     */
    private static HashMap<String, Chat> chatMap = new HashMap<String, Chat>();
    private static List<Chat> chatList = new ArrayList<>();
    /**
     * Item listener added by subscribeMenTongNotify for each node id. Keeping it lets a later
     * subscribe to the same node remove the old listener first, so this class adds at most one
     * listener per node.
     */
    private static HashMap<String, ItemEventListener<Item>> notifyListenerMap = new HashMap<String, ItemEventListener<Item>>();
    /**
     * Milliseconds between sendFile progress checks; each check also sleeps this long.
     */
    private static final int FILE_TRANSFER_INTERVAL = 1000;
    /**
     * Parses RegisterResponse JSON in registerHelper's reply listener and in the two
     * anonymous-registration reply listeners.
     */
    Gson gson = new Gson();

    /**
     * Connects with the ID configuration and the logging default connection listener.
     */
    public static void initEltelixAsmack() {
        initEltelixAsmack(null);
    }

    /**
     * Of the connect entry points, only this one runs AndroidSmackInitializer before connecting. A
     * null listener is replaced by SimpleAsmackConnectionListener, which only logs.
     */
    public static void initEltelixAsmack(AsmackConnectionListener asmackConnectionListener) {
        if (asmackConnectionListener == null) {
            asmackConnectionListener = new SimpleAsmackConnectionListener();
        }
        AndroidSmackInitializer asInit = new AndroidSmackInitializer();
        asInit.initialize();

        XMPPTCPConnectionConfiguration connectionConfig = EltelixAsmackConstant.getConnectionConfigInstance();
        // Returns at once; the connection is opened on a background thread, so callers must not
        // expect isConnected() to be true yet.
        connectServer(connectionConfig, asmackConnectionListener);
    }

    /**
     * Connects with the auto configuration. The listener only logs each connection event under the
     * "AutoDomain" tag and reports nothing back to the caller.
     */
    public static void autoInit() {
        AsmackConnectionListener asmackConnectionListener = new AsmackConnectionListener() {

            private String TAG = "AutoDomain";

            @Override
            public void reconnectionSuccessful() {
                EltelixAsmackLog.e(TAG, "重新连接成功");
            }

            @Override
            public void reconnectionFailed(Exception exception) {
                EltelixAsmackLog.e(TAG, "发生错误，重新连接失败");
            }

            @Override
            public void reconnectingIn(int seconds) {
                EltelixAsmackLog.e(TAG, "重新连接中。。。");
            }

            @Override
            public void connectionClosedOnError(Exception exception) {
                EltelixAsmackLog.e(TAG, "发生错误，连接关闭");
            }

            @Override
            public void connectionClosed() {
                EltelixAsmackLog.e(TAG, "连接关闭");
            }

            @Override
            public void connected(XMPPConnection xmppConnection) {
                EltelixAsmackLog.e(TAG, "连接成功");
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                EltelixAsmackLog.e(TAG, "认证成功");
            }
        };

        EltelixAsmack.initEltelixAsmackAuto(asmackConnectionListener);
    }

    /**
     * Connects with the ID configuration through initEltelixAsmack, so the Android initializer
     * runs too. accountEntity is read only when the authenticated callback fires, so the caller
     * may fill it in after this call; registerAnonymous relies on that. The method connects but
     * does not log in.
     */
    public static void idInit(final EltelixAccount accountEntity) {
        AsmackConnectionListener asmackConnectionListener = new AsmackConnectionListener() {

            // Same tag as autoInit's listener, so log lines from both flows look alike.
            private String TAG = "AutoDomain";

            @Override
            public void reconnectionSuccessful() {
                EltelixAsmackLog.e(TAG, "重新连接成功");
            }

            @Override
            public void reconnectionFailed(Exception exception) {
                EltelixAsmackLog.e(TAG, "发生错误，重新连接失败");
            }

            @Override
            public void reconnectingIn(int seconds) {
                EltelixAsmackLog.e(TAG, "重新连接中。。。");
            }

            @Override
            public void connectionClosedOnError(Exception exception) {
                EltelixAsmackLog.e(TAG, "发生错误，连接关闭");
            }

            @Override
            public void connectionClosed() {
                EltelixAsmackLog.e(TAG, "连接关闭");
            }

            @Override
            public void connected(XMPPConnection xmppConnection) {
                EltelixAsmackLog.e(TAG, "连接成功");
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                // getName is evaluated when the event fires, so the name logged is whatever the
                // account holds at that time.
                EltelixAsmackLog.e(TAG, "认证成功" + accountEntity.getName());
            }
        };


        EltelixAsmack.initEltelixAsmack(asmackConnectionListener);
    }


    /**
     * Same as initEltelixAsmack but with the auto configuration, and without running the Android
     * initializer.
     */
    public static void initEltelixAsmackAuto(AsmackConnectionListener asmackConnectionListener) {
        if (asmackConnectionListener == null) {
            asmackConnectionListener = new SimpleAsmackConnectionListener();
        }

        XMPPTCPConnectionConfiguration connectionConfig = EltelixAsmackConstant.getAutoConnectionConfigInstance();
        connectServer(connectionConfig, asmackConnectionListener);
    }

    /**
     * Opens a connection with the anonymous configuration; both registerAnonymous variants expect
     * a connection like this one to already be connected when they start.
     */
    public static void initEltelixAsmackAnonymous(AsmackConnectionListener asmackConnectionListener) {
        if (asmackConnectionListener == null) {
            asmackConnectionListener = new SimpleAsmackConnectionListener();
        }

        XMPPTCPConnectionConfiguration connectionConfig = EltelixAsmackConstant.getAnonymousConnectionConfigInstance();
        connectServer(connectionConfig, asmackConnectionListener);
    }

    /**
     * Disconnects any connected previous connection, creates the new one and stores it in the
     * static field right away on the caller's thread, then connects on a new thread. The
     * connection listener and the global chat listener are attached only after connect() returns,
     * so they receive events from that point on. If connect fails, neither is attached and the
     * exception is only printed.
     */
    private static void connectServer(XMPPTCPConnectionConfiguration connectionConfig, final ConnectionListener connectionListener) {
        if (xmppConnection != null && xmppConnection.isConnected()) {
            xmppConnection.disconnect();
        }
        xmppConnection = null;
        xmppConnection = new XMPPTCPConnection(connectionConfig);
        // The thread uses this local copy, so it keeps working on the connection it created even
        // if another call replaces the static field in the meantime.
        final XMPPTCPConnection connection = xmppConnection;

        Thread conServerThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    connection.connect();
                    connection.addConnectionListener(connectionListener);
                    ChatManager.getInstanceFor(connection).addChatListener(localTextChatManagerListener);
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        conServerThread.start();

    }

    /**
     * Full login in one background thread: pick a configuration by type, replace the connection,
     * connect, get the roster, log in, then bind the pubsub and message managers. Any XMPP, Smack
     * or IO failure calls onLoginFailed and stops, leaving mPubSubManager and mEltelixMsgManager
     * as they were. Unlike connectServer, the connection listener is added before connect() so it
     * also hears the connect event. This path does not add localTextChatManagerListener.
     */
    public static void login(final ServerDomainType type, final String userName, final String password, final AsmackLoginListener loginListenerTmp, final AsmackConnectionListener connectionListenerTmp, final RosterListener mRosterListener) {

        // Old chats are dropped before the connection they belong to is replaced.
        if (chatMap != null && chatMap.size() > 0) {
            chatMap.clear();
            for (Chat chat : chatList) {
                chat.close();
            }
        }
        Thread loginThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // A null login listener becomes a no-op SimpleLoginListener, so the callbacks
                // below never need a null check.
                final AsmackLoginListener loginListener = (loginListenerTmp == null ? new SimpleLoginListener() : loginListenerTmp);
                XMPPTCPConnectionConfiguration cfg = null;
                if (type == ServerDomainType.AUTO_ELTELIX) {
                    cfg = EltelixAsmackConstant.getAutoConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_ELTELIX) {
                    cfg = EltelixAsmackConstant.getConnectionConfigInstance();
                } else if (type == ServerDomainType.AUTO_Q3) {
                    cfg = EltelixAsmackConstant.getAutoQ3ConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_Q3) {
                    cfg = EltelixAsmackConstant.getIdQ3ConnectionConfigInstance();
                } else if (type == ServerDomainType.AUTO_CHAT) {
                    cfg = EltelixAsmackConstant.getAutoChatConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_CHAT) {
                    cfg = EltelixAsmackConstant.getIdChatConnectionConfigInstance();
                }

                // Only a connected previous connection is disconnected; one that is not connected
                // is simply dropped.
                if (xmppConnection != null && xmppConnection.isConnected()) {
                    xmppConnection.disconnect();
                }
                xmppConnection = null;
                xmppConnection = new XMPPTCPConnection(cfg);

                try {
                    if (connectionListenerTmp != null) {
                        xmppConnection.addConnectionListener(connectionListenerTmp);
                    }
                    xmppConnection.connect();

                    // The roster and its listener are set up before login, so the listener is
                    // already registered when the server delivers the roster during login.
                    roster = Roster.getInstanceFor(xmppConnection);
                    if (mRosterListener != null) {
                        roster.addRosterListener(mRosterListener);
                    }
                    // Static Smack default: rosters created under it accept every incoming
                    // subscription request automatically.
                    Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
                    xmppConnection.login(userName, password);
                    // The pubsub manager is bound to this new connection, so earlier node objects
                    // from a previous connection are not reused through it.
                    mPubSubManager = new PubSubManager(xmppConnection, PUBSUB_AUTO_DOMAIN_NAME);
                    mEltelixMsgManager = EltelixMsgManager.getInstanceFor(xmppConnection);
                } catch (XMPPException e) {
                    loginListener.onLoginFailed(e);
                    return;
                } catch (SmackException e) {
                    loginListener.onLoginFailed(e);
                    return;
                } catch (IOException e) {
                    loginListener.onLoginFailed(e);
                    return;
                }
                // Reached only when every step above has succeeded.
                loginListener.onLoginSucceed();
            }
        };
        loginThread.start();
    }

    /**
     * Same flow as the static login, but after connecting it creates the account with in-band
     * registration and then logs in with it. Success hands the caller a new EltelixAccount built
     * from the given name and password. Any failure, including an existing account, goes to
     * onRegisterFailed with the exception. There is no roster-listener parameter.
     */
    public static void register(final ServerDomainType type, final String userName, final String password, AsmackRegisterListener registerListenerTmp, final AsmackConnectionListener connectionListenerTmp) {
        // Resolved on the caller's thread so the thread below only sees a non-null listener.
        final AsmackRegisterListener registerListener = (registerListenerTmp == null ? new SimpleAsmackRegisterListener() : registerListenerTmp);
        if (chatMap != null && chatMap.size() > 0) {
            chatMap.clear();
            for (Chat chat : chatList) {
                chat.close();
            }
        }
        Thread registerThread = new Thread() {
            @Override
            public void run() {
                super.run();

                XMPPTCPConnectionConfiguration cfg = null;
                if (type == ServerDomainType.AUTO_ELTELIX) {
                    cfg = EltelixAsmackConstant.getAutoConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_ELTELIX) {
                    cfg = EltelixAsmackConstant.getConnectionConfigInstance();
                } else if (type == ServerDomainType.AUTO_Q3) {
                    cfg = EltelixAsmackConstant.getAutoQ3ConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_Q3) {
                    cfg = EltelixAsmackConstant.getIdQ3ConnectionConfigInstance();
                } else if (type == ServerDomainType.AUTO_CHAT) {
                    cfg = EltelixAsmackConstant.getAutoChatConnectionConfigInstance();
                } else if (type == ServerDomainType.ID_CHAT) {
                    cfg = EltelixAsmackConstant.getIdChatConnectionConfigInstance();
                }

                if (xmppConnection != null && xmppConnection.isConnected()) {
                    xmppConnection.disconnect();
                }
                xmppConnection = null;
                xmppConnection = new XMPPTCPConnection(cfg);


                try {
                    if (connectionListenerTmp != null) {
                        xmppConnection.addConnectionListener(connectionListenerTmp);
                    }
                    xmppConnection.connect();
                    // in-band registration of the new account, then log it in
                    AccountManager.getInstance(xmppConnection).createAccount(userName, password);
                    roster = Roster.getInstanceFor(xmppConnection);
                    Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
                    xmppConnection.login(userName, password);
                    mPubSubManager = new PubSubManager(xmppConnection, PUBSUB_AUTO_DOMAIN_NAME);
                    mEltelixMsgManager = EltelixMsgManager.getInstanceFor(xmppConnection);
                } catch (XMPPException e) {
                    registerListener.onRegisterFailed(e);
                    return;
                } catch (SmackException e) {
                    registerListener.onRegisterFailed(e);
                    return;
                } catch (IOException e) {
                    registerListener.onRegisterFailed(e);
                    return;
                }
                registerListener.onRegisterSucceed(new EltelixAccount(userName, password));
            }
        };
        registerThread.start();
    }

    /**
     * Synchronized lazy singleton. Because all connection state is static, the instance only
     * carries the Gson parser and gives access to the instance methods.
     */
    public static synchronized EltelixAsmack getInstance() {
        if (eltelixAsmack == null) {
            eltelixAsmack = new EltelixAsmack();
        }
        return eltelixAsmack;
    }

    /**
     * Requires a connection that is already connected, such as one opened by
     * initEltelixAsmackAnonymous. Logs in with the anonymous credentials, opens a chat to the
     * anonymous service JID and sends an AUTO registration request. AnonyMessageListener handles
     * the reply. Login and send failures are only printed; the listener hears nothing about them.
     */
    public void registerAnonymous(final AnonyRegisterListener anonyRegisterListener) {
        Thread registerAnonyThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (anonyRegisterListener == null) {
                    EltelixAsmackLog.e(TAG, "————— 回调函数不能为空！—————");
                } else if (EltelixAsmack.xmppConnection != null && (EltelixAsmack.xmppConnection == null || EltelixAsmack.xmppConnection.isConnected())) {
                    try {
                        EltelixAsmack.xmppConnection.login(EltelixAsmackConstant.ANONYMOUS_USERNAME, EltelixAsmackConstant.ANONYMOUS_PASSWORD);
                        EltelixAsmackLog.e(TAG, "————— 已经匿名登录 —————");
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        return;
                    } catch (SmackException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    AnonyMessageListener anonyMessageListener = new AnonyMessageListener(anonyRegisterListener);
                    // The service JID is ANONYMOUS_USERNAME at ANONYMOUS_SERVER_NAME; replies in
                    // this chat go to the listener given here.
                    Chat anonyChat = ChatManager.getInstanceFor(EltelixAsmack.xmppConnection).createChat(EltelixAsmackConstant.ANONYMOUS_USERNAME + "@" + EltelixAsmackConstant.ANONYMOUS_SERVER_NAME, anonyMessageListener);
                    Message anonyMsg = new Message();
                    // The AUTO request carries no account list, which is why the bean argument is
                    // null.
                    String requestJsonStr = RegisterRequestFactory.getRegisterRequestJsonString(RegisterRequestFactory.RegisterType.AUTO, RegisterRequestFactory.RegisterAccountType.AUTO_ELTELIX, null);
                    EltelixAsmackLog.e(TAG, "prJson = " + requestJsonStr);
                    anonyMsg.setBody(requestJsonStr);
                    try {
                        anonyChat.sendMessage(anonyMsg);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                } else {
                    EltelixAsmackLog.e(TAG, "————— 匿名服务器未连接或者连接失败 —————");
                }
            }
        };
        registerAnonyThread.start();
    }

    /**
     * Anonymous registration for a chosen name and password. After the anonymous login it sends a
     * NOAUTO ID_ELTELIX request with one Register built from name, pwd and ID_MT_SERVER_NAME.
     * RegisterAnonyMessageListener handles the reply. Unlike the AUTO variant, a failed login is
     * reported through onRegisterFailed.
     */
    private void registerAnonymous2(final String name, final String pwd, final AnonyRegisterListener anonyRegisterListener,final SingleRegisterListener registerListener) {
        Thread registerAnonyThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (anonyRegisterListener == null) {
                    EltelixAsmackLog.e(TAG, "————— 回调函数不能为空！—————");
                } else if (EltelixAsmack.xmppConnection != null && (EltelixAsmack.xmppConnection == null || EltelixAsmack.xmppConnection.isConnected())) {
                    try {
                        EltelixAsmack.xmppConnection.login(EltelixAsmackConstant.ANONYMOUS_USERNAME, EltelixAsmackConstant.ANONYMOUS_PASSWORD);
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        // registerListener is non-null here because the public caller replaces
                        // null with SimpleSingleRegisterListener.
                        registerListener.onRegisterFailed();
                        return;
                    } catch (SmackException e) {
                        e.printStackTrace();
                        registerListener.onRegisterFailed();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        registerListener.onRegisterFailed();
                        return;
                    }

                    RegisterAnonyMessageListener registerMessageListener = new RegisterAnonyMessageListener(anonyRegisterListener,registerListener);
                    Chat anonyChat = ChatManager.getInstanceFor(EltelixAsmack.xmppConnection).createChat(EltelixAsmackConstant.ANONYMOUS_USERNAME + "@" + EltelixAsmackConstant.ANONYMOUS_SERVER_NAME, registerMessageListener);
                    Message anonyMsg = new Message();
                    List<Register> registers = new ArrayList<>();
                    // The request list always holds exactly this one account.
                    registers.add(new Register(name,pwd, EltelixAsmackConstant.ID_MT_SERVER_NAME));
                    RegisterListBean registerListBean = new RegisterListBean();
                    registerListBean.setRequestContent(registers);
                    String prJson = RegisterRequestFactory.getRegisterRequestJsonString(RegisterRequestFactory.RegisterType.NOAUTO, RegisterRequestFactory.RegisterAccountType.ID_ELTELIX, registerListBean);
                    anonyMsg.setBody(prJson);
                    try {
                        anonyChat.sendMessage(anonyMsg);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                } else {
                    EltelixAsmackLog.e(TAG, "————— 匿名服务器未连接或者连接失败 —————");
                }
            }
        };
        registerAnonyThread.start();
    }

    /**
     * Checks name and password, then builds a callback whose getAccount copies the returned name,
     * password and JID into accountEntity and whose disconnected reconnects with
     * idInit(accountEntity). RegisterAnonyMessageListener calls getAccount before disconnected, so
     * the holder is filled before the new connection authenticates. Empty name or password logs
     * and returns without starting a thread.
     */
    public void registerAnonymous(String name,String pwd,SingleRegisterListener registerListener) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            EltelixAsmackLog.e(TAG, "————— 用户名或者密码不能为空！—————");
            return;
        }
        if (registerListener == null) {
            registerListener = new SimpleSingleRegisterListener();
        }
        // Empty holder; it is filled by getAccount when the server reply arrives.
        final EltelixAccount accountEntity = new EltelixAccount();

        AnonyRegisterListener anonyRegisterListener = new AnonyRegisterListener() {
            @Override
            public void getAccount(EltelixAccount eltelixAccount) {
                accountEntity.setName(eltelixAccount.getName());
                accountEntity.setPwd(eltelixAccount.getPwd());
                accountEntity.setJid(eltelixAccount.getJid());
            }

            @Override
            public void disconnected() {
                // Only reconnects to the ID configuration; nothing on this path logs the new
                // account in.
                EltelixAsmack.idInit(accountEntity);
            }

            @Override
            public void reLoginFailed() {
                EltelixAsmackLog.e(TAG, "————— 重新登陆失败！—————");
            }

            @Override
            public void reLoginSucceed() {
                EltelixAsmackLog.e(TAG, "————— 重新登陆成功！—————");
            }
        };

        this.registerAnonymous2(name,pwd,anonyRegisterListener,registerListener);
    }

    /**
     * Uses SimpleRegisterListener, which only logs the outcome.
     */
    public void registerHelper(String userJid, RegisterListBean registerListBean) {
        registerHelper(userJid, registerListBean, new SimpleRegisterListener());
    }

    /**
     * Sends a NOAUTO ID_ELTELIX registration request carrying the given accounts to userJid over a
     * new chat on the current connection, on the caller's thread. A reply whose result type is
     * "success" calls onRegisterSucceed and then registerAccounts with the returned list; any
     * other result or an empty body calls onRegisterFailed. A null or empty account list logs and
     * sends nothing. xmppConnection must be non-null.
     */
    public void registerHelper(final String userJid, RegisterListBean registerListBean, final MoreRegisterListener moreRegisterListener) {

        if (registerListBean == null || registerListBean.getRequestContent() == null || registerListBean.getRequestContent().size() == 0) {
            EltelixAsmackLog.e(TAG, "———————— 所添加用户名和密码为空 ——————————");
            return;
        }

        Chat chat = ChatManager.getInstanceFor(xmppConnection).createChat(userJid, new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message msg) {
                if (!TextUtils.isEmpty(msg.getBody())) {
                    RegisterResponse response = gson.fromJson(msg.getBody(), RegisterResponse.class);
                    // Case-sensitive match on the literal "success"; any other value counts as a
                    // failure.
                    if ("success".equals(response.getResult().getResultType())) {
                        moreRegisterListener.onRegisterSucceed();
                        moreRegisterListener.registerAccounts(response.getResponseContent());
                    } else {
                        moreRegisterListener.onRegisterFailed();
                    }
                } else {
                    moreRegisterListener.onRegisterFailed();
                }
            }
        });
        Message helperMsg = new Message();
        String registerJson = RegisterRequestFactory.getRegisterRequestJsonString(RegisterRequestFactory.RegisterType.NOAUTO, RegisterRequestFactory.RegisterAccountType.ID_ELTELIX, registerListBean);
        helperMsg.setBody(registerJson);
        try {
            chat.sendMessage(helperMsg);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in on the existing connection with an explicit resource. The credential and connected
     * checks run on the caller's thread; the login itself runs on a new thread. Failures are only
     * printed. On success it sets the roster, its accept-all mode and the file transfer manager,
     * and adds a roster listener whose methods do nothing.
     */
    public void login(final String username, final String password, final String resource) {

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            EltelixAsmackLog.e(TAG, "————— 登录：用户名或密码为空 —————");
            return;
        }

        if (xmppConnection == null || !xmppConnection.isConnected()) {
            EltelixAsmackLog.e(TAG, "——————— 登录：未连接 ———————");
            return;
        }

        Thread loginThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    xmppConnection.login(username, password, resource);

                    roster = Roster.getInstanceFor(xmppConnection);
                    // Per-roster setting, unlike the static default used by the static login: this
                    // roster accepts every subscription request.
                    roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);

                    roster.addRosterListener(new RosterListener() {
                        @Override
                        public void presenceChanged(Presence arg0) {
                        }

                        @Override
                        public void entriesUpdated(Collection<String> arg0) {
                        }

                        @Override
                        public void entriesDeleted(Collection<String> arg0) {
                        }

                        @Override
                        public void entriesAdded(Collection<String> arg0) {
                        }
                    });
                    // The file manager is taken from the connection that just logged in.
                    localFileTransferManager = FileTransferManager.getInstanceFor(xmppConnection);
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        loginThread.start();

    }

    /**
     * Same login as the overload above, but it reports through loginListener: onLoginIn before the
     * attempt, onLoginSucceed after the roster and file manager are set, and onLoginFailed with
     * the exception. loginListener is called without a null check, so callers must pass one.
     */
    public void login(final String username, final String password, final String resource, final LoginListener loginListener) {

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            EltelixAsmackLog.e(TAG, "————— 登录：用户名或密码为空 —————");
            return;
        }

        if (xmppConnection == null || !xmppConnection.isConnected()) {
            EltelixAsmackLog.e(TAG, "——————— 登录：未连接 ———————");
            return;
        }

        Thread loginThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    loginListener.onLoginIn();
                    xmppConnection.login(username, password, resource);

                    roster = Roster.getInstanceFor(xmppConnection);
                    roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
                    localFileTransferManager = FileTransferManager.getInstanceFor(xmppConnection);
                    loginListener.onLoginSucceed();
                } catch (XMPPException e) {
                    loginListener.onLoginFailed(e);
                } catch (SmackException e) {
                    e.printStackTrace();
                    loginListener.onLoginFailed(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    loginListener.onLoginFailed(e);
                }
            }
        };
        loginThread.start();

    }

    /**
     * Adds a roster entry with no groups on a background thread and reports the result to the
     * given listener, or to a logging default when none is given. A null roster (not logged in) or
     * an empty username or nickname logs and returns without starting the thread.
     */
    public void addUser(final String username, final String nickName,
                        final AddFriendListener addFriendListener) {

        if (roster == null) {
            EltelixAsmackLog.e(TAG, "____ 未登录，无法添加好友  _____");
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(nickName)) {
            EltelixAsmackLog.e(TAG, "———— 用户名或者好友名不能为空 ————");
            return;
        }

        Thread addFriendThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Uses the shared roster field as it is when the thread runs, not when the call
                // was made.
                boolean flag = addUser(roster, username, nickName);
                AddFriendListener simpleAddFriendListener = null;
                if (addFriendListener != null) {
                    simpleAddFriendListener = addFriendListener;
                } else {
                    simpleAddFriendListener = new SimpleAddFriendListener();
                }
                if (flag) {
                    simpleAddFriendListener.onAddFriendSucceed();
                } else {
                    simpleAddFriendListener.onAddFriendFailed();
                }
            }
        };
        addFriendThread.start();
    }

    /**
     * True only when the roster holds an entry for bareJid. It returns false when not logged in or
     * when the JID is empty.
     */
    public boolean isMyFriend(String bareJid) {
        boolean result = false;

        if (roster == null) {
            EltelixAsmackLog.e(TAG, "____ no login, can not add friend.!!!  _____");
            return result;
        }

        if (TextUtils.isEmpty(bareJid)) {
            EltelixAsmackLog.e(TAG, "———— username or friendName or groupName is null.!!! ————");
            return result;
        }

        result = roster.contains(bareJid);

        return result;
    }

    /**
     * Adds a roster entry under the given groups on a background thread. The groupName array goes
     * to Smack unchecked; null means no group. Without a listener it reports to
     * SimpleGroupAddFriendListener, which logs at debug level.
     */
    public void addUserGroup(final String username, final String nickName, final String[] groupName, final AddFriendListener addFriendListener) {

        if (roster == null) {
            EltelixAsmackLog.e(TAG, "____ no login, can not add friend.!!!  _____");
            return;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(nickName)) {
            EltelixAsmackLog.e(TAG, "———— username or friendName or groupName is null.!!! ————");
            return;
        }


        Thread addGroupThread = new Thread() {
            @Override
            public void run() {
                super.run();
                AddFriendListener simpleGroupAddFriendListener = null;
                if (addFriendListener != null) {
                    simpleGroupAddFriendListener = addFriendListener;
                } else {
                    simpleGroupAddFriendListener = new SimpleGroupAddFriendListener();
                }
                boolean flag = addUser(roster, username, nickName, groupName);
                if (flag) {
                    simpleGroupAddFriendListener.onAddFriendSucceed();
                } else {
                    simpleGroupAddFriendListener.onAddFriendFailed();
                }
            }
        };
        addGroupThread.start();
    }

    /**
     * Returns true unless createEntry throws; every exception is caught and turned into false.
     * Null groups create an entry outside any group.
     */
    private boolean addUser(Roster roster, String userName, String name) {
        boolean added = true;
        try {
            roster.createEntry(userName, name, null);
        } catch (Exception e) {
            e.printStackTrace();
            added = false;
        }
        return added;
    }

    /**
     * Like the overload above, but an empty nickname falls back to the user name.
     */
    private boolean addUser(Roster roster, String userName, String name, String[] groupName) {
        boolean added = true;
        try {
            roster.createEntry(userName, (TextUtils.isEmpty(name) ? userName : name), groupName);
        } catch (Exception e) {
            e.printStackTrace();
            added = false;
        }
        return added;
    }

    /**
     * Needs an authenticated connection. It opens a new chat to friendJID whose
     * RequestJsonMessageListener forwards the first reply and then closes the chat, so each call
     * gets at most one reply. When the caller passes no listener, the chat is closed right after
     * sending, so no reply is processed at all. A failed send also closes the chat.
     */
    public void sendJson(final String friendJID, final String jsonStr, JsonMessageListener jsonMessageListener) {

        if (xmppConnection == null || !xmppConnection.isAuthenticated()) {
            EltelixAsmackLog.e(TAG, "___  no connection with server.!!! __");
            return;
        }

        if (TextUtils.isEmpty(friendJID) || TextUtils.isEmpty(jsonStr)) {
            EltelixAsmackLog.e(TAG, "___ friendJID or jsonStr is null.!!! __");
            return;
        }

        JsonMessageListener chatJsonMessageListener = null;
        if (jsonMessageListener != null) {
            chatJsonMessageListener = jsonMessageListener;
        } else {
            chatJsonMessageListener = new SimpleJsonMessageListener();
        }

        RequestJsonMessageListener requestMessageListener =
                new RequestJsonMessageListener(chatJsonMessageListener);

        Chat chat = ChatManager.getInstanceFor(xmppConnection).createChat(friendJID, requestMessageListener);

        Message jsonMsg = new Message();
        jsonMsg.setBody(jsonStr);
        try {
            chat.sendMessage(jsonMsg);
            EltelixAsmackLog.e(TAG, "消息已发送  json = " + jsonStr);
            // Without a caller listener nobody wants the reply, so the chat is closed right away
            // instead of waiting for one.
            if (jsonMessageListener == null) {
                chat.close();
            }
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "消息发送失败 - NotConnectedException", e);
            chat.close();
        }

    }

    /**
     * Replaces the listener that every subscribed node's item listener calls; because those read
     * the field for each event, the change also applies to subscriptions made earlier. Null
     * installs a listener that only logs.
     */
    public void addGlobalMenTongNotifyListener(MTNotifyListener mtNotifyListener) {
        if (mtNotifyListener == null) {
            mMTNotifyListener = new SimpleMTNotifyListenerImpl();
        } else {
            mMTNotifyListener = mtNotifyListener;
        }
    }

    /**
     * Default notify listener; it logs non-empty payload JSON and ignores empty payloads.
     */
    class SimpleMTNotifyListenerImpl implements MTNotifyListener {
        @Override
        public void onNotify(String bodyJsonStr) {
            if (!TextUtils.isEmpty(bodyJsonStr)) {
                EltelixAsmackLog.e(TAG, "bodyJsonStr = " + bodyJsonStr);
            }
        }
    }

    /**
     * Looks up the node for sn and unsubscribes every subscription whose JID contains the current
     * user's JID or is contained in it. For example, user "a@h/r" and subscription "a@h" match
     * because the user string contains "a@h". Returns false when there is no authenticated
     * connection, no pubsub manager, or a Smack error; otherwise true. The item listener stored in
     * notifyListenerMap is not removed here.
     */
    public boolean unSubscribeMenTongNotify(long sn) {
        boolean result = true;

        if (xmppConnection == null || !xmppConnection.isAuthenticated()) {
            EltelixAsmackLog.d(TAG, "xmppConnection is null");
            return false;
        }

        if (mPubSubManager == null) {
            EltelixAsmackLog.d(TAG, "mPubSubManager is null");
            return false;
        }

        Node eventNode = null;
        try {
            String nodeId = EltelixPubSubUtil.getNodeId(sn);
            eventNode = mPubSubManager.getNode(nodeId);
            EltelixAsmackLog.e(TAG, "xmppConnection.getUser() = " + xmppConnection.getUser());
            // Subscriptions are fetched from the server for this node.
            List<Subscription> subList = eventNode.getSubscriptions();
            if (eventNode != null && subList != null && subList.size() != 0) {
                if (subList != null && subList.size() > 0) {
                    for (Subscription curSub : subList) {
                        if (!TextUtils.isEmpty(curSub.getJid()) && !TextUtils.isEmpty(xmppConnection.getUser())) {
                            // Two-way containment lets a bare-JID subscription match a full-JID
                            // user and the other way round.
                            if (curSub.getJid().contains(xmppConnection.getUser()) || xmppConnection.getUser().contains(curSub.getJid())) {
                                eventNode.unsubscribe(curSub.getJid(), curSub.getId());
                            }
                        }
                    }

                }
            }
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "item pubsub NoResponseException 获取失败 ", e);
            result = false;
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "item pubsub XMPPErrorException 获取失败 ", e);
            result = false;
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "item pubsub NotConnectedException 获取失败 ", e);
            result = false;
        }

        return result;
    }

    /**
     * Attaches one fresh item listener to the node for sn, then makes sure exactly one
     * subscription exists for the current full JID. Any subscriptions with exactly that JID are
     * removed and a new one is made; for example, two stale ones become one. Returns false on
     * missing preconditions or a Smack error, otherwise true.
     */
    public boolean subscribeMenTongNotify(long sn) {
        boolean result = true;

        if (xmppConnection == null || !xmppConnection.isAuthenticated()) {
            EltelixAsmackLog.d(TAG, "xmppConnection is null");
            return false;
        }

        if (mPubSubManager == null) {
            EltelixAsmackLog.d(TAG, "mPubSubManager is null");
            return false;
        }

        Node eventNode = null;
        try {
            String nodeId = EltelixPubSubUtil.getNodeId(sn);
            eventNode = mPubSubManager.getNode(nodeId);
            // Removing the previous listener first keeps repeated subscribe calls from stacking up
            // duplicate callbacks on the same node.
            ItemEventListener<Item> oldListener = notifyListenerMap.remove(nodeId);
            if (oldListener != null) {
                eventNode.removeItemEventListener(oldListener);
            }
            // Runs on Smack's event thread for each publish event on the node.
            ItemEventListener<Item> itemListener = new ItemEventListener<Item>() {
                @Override
                public void handlePublishedItems(ItemPublishEvent<Item> item) {

                    if (item != null && item.getItems() != null && item.getItems().size() > 0) {

                        EltelixAsmackLog.e(TAG, "item = " + item.toString());
                        // Only the first item of an event is read, and it is cast to a PayloadItem
                        // of SimplePayload.
                        PayloadItem<SimplePayload> payloadItem = (PayloadItem<SimplePayload>) item.getItems().get(0);

                        EltelixAsmackLog.e(TAG, "payloadItem = " + payloadItem.toXML());

                        // the JSON payload is the text of the payload element
                        String jsonStr = "";
                        try {
                            // Reads the text content of the payload's root element. If parsing
                            // fails, jsonStr stays empty and the empty string is still passed on
                            // below.
                            jsonStr = PacketParserUtils.getParserFor(payloadItem.getPayload().toXML().toString()).nextText();
                        } catch (Exception e) {
                            EltelixAsmackLog.e(TAG, "payload parse failed", e);
                        }

                        EltelixAsmackLog.e(TAG, "jsonStr = " + jsonStr);

                        // mMTNotifyListener is read at event time; it has to be set through
                        // addGlobalMenTongNotifyListener before items arrive.
                        mMTNotifyListener.onNotify(jsonStr);
                    }
                }
            };
            // The listener is recorded before the subscription request, so a later call can still
            // remove it even if subscribing fails.
            notifyListenerMap.put(nodeId, itemListener);
            eventNode.addItemEventListener(itemListener);
            EltelixAsmackLog.e(TAG, "xmppConnection.getUser() = " + xmppConnection.getUser());
            List<Subscription> subList = eventNode.getSubscriptions();
            if (subList == null || subList.size() == 0) {
                eventNode.subscribe(xmppConnection.getUser());
            } else {
                List<Subscription> curSubList = new ArrayList<Subscription>();
                for (Subscription curSub : subList) {
                    // Exact equality here, whereas unsubscribe uses containment; a bare-JID
                    // subscription is left in place by this loop.
                    if (curSub.getJid().equals(xmppConnection.getUser())) {
                        curSubList.add(curSub);
                    }
                    EltelixAsmackLog.e(TAG, "curSub.jid = " + curSub.getJid());
                }
                if (curSubList.size() > 0) {
                    EltelixAsmackLog.e(TAG, "curSubList.size = " + curSubList.size());
                    for (Subscription curSub : curSubList) {
                        eventNode.unsubscribe(curSub.getJid(), curSub.getId());
                    }
                }

                // Subscribes with the full JID returned by getUser().
                eventNode.subscribe(xmppConnection.getUser());
            }
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "item pubsub NoResponseException 获取失败 ", e);
            result = false;
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "item pubsub XMPPErrorException 获取失败 ", e);
            result = false;
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "item pubsub NotConnectedException 获取失败 ", e);
            result = false;
        }

        return result;
    }

    /**
     * Publishes jsonStr to the node for hoocoId, wrapped in a MsgItem and sent under the item id
     * that EltelixPubSubUtil gives for that id. The node is looked up first and created when the
     * lookup fails or finds nothing. Needs an authenticated connection; creates the pubsub manager
     * if it is missing. Errors are logged, not thrown, and if no node can be found or created,
     * nothing is published.
     */
    public void sendNotifyJson(long hoocoId, String jsonStr) {
        if (xmppConnection == null || !xmppConnection.isAuthenticated()) {
            EltelixAsmackLog.e(TAG, "___  no connection with server.!!! __");
            return;
        }

        if (mPubSubManager == null) {
            mPubSubManager = new PubSubManager(xmppConnection, PUBSUB_AUTO_DOMAIN_NAME);
        }

        LeafNode mLeafNode = null;
        String localNodeId = EltelixPubSubUtil.getNodeId(hoocoId);
        String localItemId = EltelixPubSubUtil.getNodeItemId(hoocoId);
        try {
            // A lookup error is only logged; mLeafNode stays null and creation is tried next.
            mLeafNode = (LeafNode) mPubSubManager.getNode(localNodeId);
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NoResponseException", e);
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_XMPPErrorException", e);
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NotConnectedException", e);
        }

        if (mLeafNode == null) {
            // New nodes keep items, deliver payloads in events, allow anyone to subscribe and only
            // let publishers publish.
            ConfigureForm configForm = new ConfigureForm(DataForm.Type.submit);
            configForm.setPersistentItems(true);
            configForm.setDeliverPayloads(true);
            configForm.setAccessModel(AccessModel.open);
            configForm.setPublishModel(PublishModel.publishers);
            try {
                mLeafNode = (LeafNode) mPubSubManager.createNode(localNodeId, configForm);
            } catch (SmackException.NoResponseException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_NoResponseException", e);
            } catch (XMPPException.XMPPErrorException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_XMPPErrorException", e);
            } catch (SmackException.NotConnectedException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_NotConnectedException", e);
            }
        }

        // Both lookup and creation failed, so there is nowhere to publish.
        if (mLeafNode == null) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败");
            return;
        }

        try {
            mLeafNode.send(new PayloadItem<MsgItem>(localItemId, localNodeId, new MsgItem(jsonStr)));
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NoResponseException", e);
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_XMPPErrorException", e);
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NotConnectedException", e);
        }

        EltelixAsmackLog.e(TAG, "pubsub发送成功");
    }

    /**
     * Makes sure the node for eltelixId exists, using the same look-up-then-create steps and
     * configuration as sendNotifyJson, but without publishing anything. There is no connection
     * check before xmppConnection is used.
     */
    public void initNotifyNode(long eltelixId) {
        if (mPubSubManager == null) {
            mPubSubManager = new PubSubManager(xmppConnection, PUBSUB_AUTO_DOMAIN_NAME);
        }
        LeafNode mLeafNode = null;
        String localNodeId = EltelixPubSubUtil.getNodeId(eltelixId);
        try {
            mLeafNode = (LeafNode) mPubSubManager.getNode(localNodeId);
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NoResponseException", e);
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_XMPPErrorException", e);
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "pubsub发送失败_NotConnectedException", e);
        }

        if (mLeafNode == null) {
            ConfigureForm configForm = new ConfigureForm(DataForm.Type.submit);
            configForm.setPersistentItems(true);
            configForm.setDeliverPayloads(true);
            configForm.setAccessModel(AccessModel.open);
            configForm.setPublishModel(PublishModel.publishers);
            try {
                mLeafNode = (LeafNode) mPubSubManager.createNode(localNodeId, configForm);
            } catch (SmackException.NoResponseException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_NoResponseException", e);
            } catch (XMPPException.XMPPErrorException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_XMPPErrorException", e);
            } catch (SmackException.NotConnectedException e) {
                EltelixAsmackLog.e(TAG, "pubsub发送失败_NotConnectedException", e);
            }
        }
    }

    /**
     * Swaps the global chat-created listener on the current connection's ChatManager. When the
     * connection is missing or not connected, it only logs and keeps the old field value, so later
     * connects still register the previous listener.
     */
    public void addGlobalTextMessageListener(TextChatManagerListener textChatManagerListener) {

        if (textChatManagerListener == null) {
            EltelixAsmackLog.e(TAG, "__ textChatManagerListener is null !!! __");
            return;
        }

        if (xmppConnection != null && xmppConnection.isConnected()) {
            ChatManager.getInstanceFor(xmppConnection).removeChatListener(localTextChatManagerListener);
            localTextChatManagerListener = textChatManagerListener;
            ChatManager.getInstanceFor(xmppConnection).addChatListener(localTextChatManagerListener);

        } else {
            EltelixAsmackLog.e(TAG, "____ xmppConnection is null or disconnection !!! ___");
        }
    }

    /**
     * Null installs EltelixMsgListenerImpl. mEltelixMsgManager is set only by the static login and
     * register, so this must be called after one of them succeeds.
     */
    public void addChatAndNotifyMsgListener(EltelixMsgListener msgListener) {
        if (msgListener == null) {
            mEltelixMsgListener = new EltelixMsgListenerImpl();
        } else {
            mEltelixMsgListener = msgListener;
        }
        mEltelixMsgManager.addEltelixMsgListener(mEltelixMsgListener);
    }

    /**
     * Default message listener; it logs messages, presences and one of the vCard updates, and
     * leaves the other callbacks empty.
     */
    class EltelixMsgListenerImpl implements EltelixMsgListener {

        @Override
        public void processMessageJson(String chatJsonStr) {

        }

        @Override
        public void processNotifyJson(String notifyJsonStr) {

        }

        @Override
        public void processMessage(Message msg) {
            EltelixAsmackLog.e(TAG, "eltelixMsgListener msg = " + msg.toXML().toString());
        }

        @Override
        public void processPresence(Presence presence) {
            EltelixAsmackLog.e(TAG, "eltelixMsgListener presence = " + presence.toXML().toString());
        }

        @Override
        public void processUpdateVCard(String bareJid) {
            EltelixAsmackLog.e(TAG, "更新头像和个人信息");
        }

        @Override
        public void processUpdateVCard(EltelixAccountVCard haVCard) {

        }
    }

    /**
     * Attached by SimpleTextChatManagerListener to every chat on the connection. It forwards each
     * message's body and then its sender, even when they are empty or null, and, unlike
     * RequestJsonMessageListener, it keeps the chat open.
     */
    private static class GlobalJsonMessageListener implements ChatMessageListener {

        JsonMessageListener jsonMessageListener;

        public GlobalJsonMessageListener(JsonMessageListener jsonMessageListener) {
            this.jsonMessageListener = jsonMessageListener;
        }

        @Override
        public void processMessage(Chat chat, Message msg) {

            if (msg == null) {
                return;
            }

            String resultJsonStr = msg.getBody();
            String msgFrom = msg.getFrom();

            if (!TextUtils.isEmpty(resultJsonStr)) {
                EltelixAsmackLog.e(TAG, "__ resultJsonStr = __" + resultJsonStr);
            } else {
                EltelixAsmackLog.e(TAG, "_ resultJsonStr is null.!!! _");
            }

            jsonMessageListener.msgResult(resultJsonStr);

            if (!TextUtils.isEmpty(msgFrom)) {
                EltelixAsmackLog.e(TAG, "_ msgFrom =  _" + msgFrom);
            } else {
                EltelixAsmackLog.e(TAG, "_ msgFrom is null.!!! _");
            }

            jsonMessageListener.msgFrom(msgFrom);
        }
    }

    /**
     * Checks the arguments and the connection on the caller's thread, then starts the transfer on
     * a new thread. A Timer checks the transfer every FILE_TRANSFER_INTERVAL ms, reporting
     * progress while it runs, failure on an error status, and success once it is done. A missing
     * file or empty argument logs and returns without starting anything.
     */
    public void sendFile(final String friendJID, String fileAbsolutePath, FileSendListener listener) {

        if (TextUtils.isEmpty(friendJID) || TextUtils.isEmpty(fileAbsolutePath)) {
            EltelixAsmackLog.e(TAG, "___ the friendJID or fileAbsolutePath is null !!! ___");
            return;
        }

        if (xmppConnection == null || !xmppConnection.isConnected()) {
            EltelixAsmackLog.e(TAG, "____ the connection is null or the connection is broken.!!! ____");
            return;
        }

        final File sendFile = new File(fileAbsolutePath);
        if (!sendFile.exists()) {
            EltelixAsmackLog.e(TAG, "___ the file is not existed.!!! __");
            return;
        }

        final FileSendListener tmplistener = (listener == null ? new SimpleFileSendListener() : listener);

        Thread sendFileThread = new Thread() {

            // Tick budget: each check lowers it from 30, and the check that finds 0, the 31st,
            // reports a timeout failure and cancels the timer.
            int count = 30;
            // Created per send, so each transfer has its own timer thread.
            Timer fileTimer = new Timer();

            @Override
            public void run() {
                super.run();
                if (localFileTransferManager == null) {
                    localFileTransferManager = FileTransferManager.getInstanceFor(xmppConnection);
                }
                FileTransferManager manager = localFileTransferManager;
                final OutgoingFileTransfer outTransfer = manager.createOutgoingFileTransfer(friendJID);
                if (outTransfer == null) {
                    Log.e(TAG, "outTransfer is null");
                    return;
                }
                try {
                    // Starts negotiating the transfer with a fixed description string; progress is
                    // watched by the timer task below.
                    outTransfer.sendFile(sendFile, "do you believe !");
                    tmplistener.startSend();
                    fileTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                count--;
                            } else {
                                tmplistener.onFileSendFailed();
                                EltelixAsmackLog.e(TAG, "ERROR!!! 文件传输超时！");
                                if (fileTimer != null) {
                                    fileTimer.cancel();
                                    fileTimer = null;
                                }
                            }
                            // While the transfer is not done, an error status fails the send and
                            // stops the timer; any other status is reported as progress.
                            if (outTransfer != null && !outTransfer.isDone()) {
                                if (outTransfer.getStatus().equals(FileTransfer.Status.error)) {
                                    EltelixAsmackLog.e(TAG, "ERROR!!! " + outTransfer.getError());
                                    tmplistener.onFileSendFailed();
                                    if (fileTimer != null) {
                                        fileTimer.cancel();
                                        fileTimer = null;
                                    }
                                } else {
                                    EltelixAsmackLog.e(TAG, outTransfer.getStatus() + "进度(send) " + outTransfer.getProgress());
                                    // The value is Smack's transfer progress; what the listener
                                    // returns from getProgress is ignored.
                                    tmplistener.getProgress(outTransfer.getProgress());
                                }
                                try {
                                    // An interrupt during this sleep counts as a failed send and
                                    // stops the timer.
                                    Thread.sleep(FILE_TRANSFER_INTERVAL);
                                } catch (InterruptedException e1) {
                                    tmplistener.onFileSendFailed();
                                    if (fileTimer != null) {
                                        fileTimer.cancel();
                                        fileTimer = null;
                                    }
                                }
                            } else {
                                // Once isDone() is true, the send is reported as finished and the
                                // timer is stopped.
                                EltelixAsmackLog.e(TAG, "发送完毕!!!");
                                tmplistener.onFileSendSucceed();
                                if (fileTimer != null) {
                                    fileTimer.cancel();
                                    fileTimer = null;
                                }
                            }
                        }
                    }, 0L, FILE_TRANSFER_INTERVAL);

                } catch (SmackException e) {
                    // Negotiation failures thrown by sendFile go straight to onFileSendFailed.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        EltelixAsmackLog.e(TAG, "_ file send failed , error = " + e.getMessage());
                    }
                    tmplistener.onFileSendFailed();
                    if (fileTimer != null) {
                        fileTimer.cancel();
                        fileTimer = null;
                    }
                }
            }
        };
        sendFileThread.start();
    }

    /**
     * Default send listener; it logs each event, and getProgress returns its argument unchanged.
     */
    public class SimpleFileSendListener implements FileSendListener {

        @Override
        public void onFileSendFailed() {
            EltelixAsmackLog.e(TAG, "___ file send failed ___");
        }

        @Override
        public void startSend() {
            EltelixAsmackLog.e(TAG, "___ startSend ___");
        }

        @Override
        public void onFileSendSucceed() {
            EltelixAsmackLog.e(TAG, "___ onFileSendSucceed ___");
        }

        @Override
        public double getProgress(double progress) {
            return progress;
        }
    }

    /**
     * Makes the given listener, or a default that saves to fileAbsolutePath, the one receive
     * listener of this class on the file manager, removing the previous one first. Returns the
     * path on success and null when it is empty. A caller-supplied listener does not receive the
     * path, so it is only used by the default.
     */
    public String acceptFile(final String fileAbsolutePath, FileTransferListener fileReceiveListener) {

        String result = null;
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            EltelixAsmackLog.e(TAG, "___ fileAbsolutePath is null ___");
        } else {
            // The old listener is removed first so that only one receive listener from this class
            // is active.
            if (localFileTransferManager != null && localFileReceiveListener != null) {
                localFileTransferManager.removeFileTransferListener(localFileReceiveListener);
            }
            if (fileReceiveListener == null) {
                localFileReceiveListener = new SimpleFileReceiveListener(fileAbsolutePath);
            } else {
                localFileReceiveListener = fileReceiveListener;
            }

            // The manager is created from the current connection if it does not exist yet.
            if (localFileTransferManager == null) {
                localFileTransferManager = FileTransferManager.getInstanceFor(xmppConnection);
            }
            localFileTransferManager.addFileTransferListener(localFileReceiveListener);
            result = fileAbsolutePath;
        }
        return result;
    }

    /**
     * Accepts every incoming request, without checking sender or file name, and writes it to the
     * one path given at construction, so later transfers use the same file.
     */
    public class SimpleFileReceiveListener implements FileReceiveListener {

        File localFile = null;
        String localFilePath = null;

        public SimpleFileReceiveListener(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        @Override
        public void fileTransferRequest(FileTransferRequest fileTransferRequest) {
            // The request is accepted first; the file is then received into getTempFile().
            IncomingFileTransfer incomingFileTransfer = fileTransferRequest.accept();
            if (incomingFileTransfer != null) {
                try {
                    incomingFileTransfer.recieveFile(getTempFile());
                } catch (SmackException | IOException e) {
                    EltelixAsmackLog.e(TAG, "_ transfer to local file failed !!! _");
                }
            }
        }

        @Override
        public File getTempFile() {

            if (localFile == null) {
                localFile = new File(localFilePath);
                if (!localFile.exists()) {
                    try {
                        localFile.createNewFile();
                    } catch (IOException e) {
                        EltelixAsmackLog.e(TAG, "__ create localFile failed.!!! __");
                        return null;
                    }
                }
            }

            return localFile;
        }
    }

    /**
     * Returns null when not logged in. Otherwise it returns one EltelixAccount per roster entry,
     * built from the entry's name and user JID, or an empty list when the roster has no entries.
     */
    public List<EltelixAccount> getAllFriends() {

        if (roster == null) {
            EltelixAsmackLog.e(TAG, " —— roster is null.!!! ——");
            return null;
        }

        List<EltelixAccount> friendEntityList = new ArrayList<EltelixAccount>();
        Collection<RosterEntry> rosterEntryList = roster.getEntries();

        if (rosterEntryList == null) {
            EltelixAsmackLog.e(TAG, "___ get all friends failed.!!! ___");
            return friendEntityList;
        }

        for (RosterEntry rosterEntry : rosterEntryList) {
            friendEntityList.add(new EltelixAccount(rosterEntry.getName(), rosterEntry.getUser()));
        }
        return friendEntityList;
    }

    /**
     * Returns null when not logged in or when groupName is empty, an empty list when the roster
     * has no such group, and otherwise one EltelixAccount per entry that also carries the group
     * name.
     */
    public List<EltelixAccount> getGroupFriends(String groupName) {
        if (roster == null) {
            EltelixAsmackLog.e(TAG, " —— roster is null.!!! ——");
            return null;
        }

        if (TextUtils.isEmpty(groupName)) {
            EltelixAsmackLog.e(TAG, "_____ groupName is null !!! ____");
            return null;
        }

        List<EltelixAccount> friendEntityList = new ArrayList<EltelixAccount>();
        RosterGroup rosterGroup = roster.getGroup(groupName);
        Collection<RosterEntry> rosterEntryList = rosterGroup == null ? null : rosterGroup.getEntries();

        if (rosterEntryList == null) {
            EltelixAsmackLog.e(TAG, "__ no friends in this group.!!! __");
            return friendEntityList;
        }

        for (RosterEntry rosterEntry : rosterEntryList) {
            friendEntityList.add(new EltelixAccount(rosterEntry.getName(), groupName, rosterEntry.getUser()));
        }
        return friendEntityList;
    }

    /**
     * Returns null when not logged in; otherwise the names of all roster groups, empty when there
     * are none.
     */
    public List<String> getAllGroups() {
        if (roster == null) {
            EltelixAsmackLog.e(TAG, " —— roster is null.!!! ——");
            return null;
        }
        List<String> groupNameList = new ArrayList<String>();
        Collection<RosterGroup> rosterGroupList = roster.getGroups();
        for (RosterGroup rosterGroup : rosterGroupList) {
            groupNameList.add(rosterGroup.getName());
        }
        return groupNameList;
    }

    /**
     * Default connection listener used when callers pass null; it logs each connection event at
     * debug level.
     */
    private static class SimpleAsmackConnectionListener implements AsmackConnectionListener {

        @Override
        public void reconnectionSuccessful() {
            EltelixAsmackLog.d(TAG, "_______ 重新连接成功 _____");
        }

        @Override
        public void reconnectionFailed(Exception exception) {
            EltelixAsmackLog.d(TAG, "_______ 重新连接失败 _____");
        }

        @Override
        public void reconnectingIn(int seconds) {
            EltelixAsmackLog.d(TAG, "_______ 正在重新连接中。。。_____");
        }

        @Override
        public void connectionClosedOnError(Exception exception) {
            EltelixAsmackLog.d(TAG, "_______ 服务器错误导致连接关闭 _____");
        }

        @Override
        public void connectionClosed() {
            EltelixAsmackLog.d(TAG, "_______ 服务连接关闭 _____");
        }

        @Override
        public void connected(XMPPConnection xmppConnection) {
            EltelixAsmackLog.d(TAG, "_______ 服务连接成功 _____");
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            EltelixAsmackLog.d(TAG, "_______ 服务器验证通过！ _____");
        }
    }

    /**
     * One GlobalJsonMessageListener is shared by every chat created on the connection, whether
     * local or remote. getFrom and getMsgBody return their arguments unchanged.
     */
    private static class SimpleTextChatManagerListener implements TextChatManagerListener {

        SimpleJsonMessageListener simpleJsonMessageListener;
        GlobalJsonMessageListener globalJsonMessageListener;

        public SimpleTextChatManagerListener() {
            simpleJsonMessageListener = new SimpleJsonMessageListener();
            globalJsonMessageListener = new GlobalJsonMessageListener(simpleJsonMessageListener);
        }


        /**
         * Called by Smack for each new chat; adding the shared listener here makes every chat
         * forward its messages.
         */
        @Override
        public void chatCreated(Chat chat, boolean b) {
            chat.addMessageListener(globalJsonMessageListener);
        }

        @Override
        public String getFrom(String msgFrom) {
            return msgFrom;
        }

        @Override
        public String getMsgBody(String msgBody) {
            return msgBody;
        }
    }


    /**
     * Returns false when not logged in, when friendJid is not on the roster, or when removeEntry
     * throws one of the four listed exceptions. Returns true once removeEntry completes.
     */
    public boolean deleteFriend(String friendJid) {
        boolean deleted = false;
        if (roster == null) {
            EltelixAsmackLog.e(TAG, "请检查是否登录！");
            return deleted;
        }
        if (!roster.contains(friendJid)) {
            EltelixAsmackLog.e(TAG, "该用户不是你的好友！");
            return deleted;
        }
        try {
            roster.removeEntry(roster.getEntry(friendJid));
            deleted = true;
        } catch (SmackException.NotLoggedInException e) {
            EltelixAsmackLog.e(TAG, "删除该好友失败！", e);
        } catch (SmackException.NoResponseException e) {
            EltelixAsmackLog.e(TAG, "删除该好友失败！", e);
        } catch (XMPPException.XMPPErrorException e) {
            EltelixAsmackLog.e(TAG, "删除该好友失败！", e);
        } catch (SmackException.NotConnectedException e) {
            EltelixAsmackLog.e(TAG, "删除该好友失败！", e);
        }
        return deleted;
    }

    /**
     * Default JSON listener; it logs non-empty bodies and senders.
     */
    private static class SimpleJsonMessageListener implements JsonMessageListener {
        @Override
        public void msgResult(String resultJsonStr) {

            if (!TextUtils.isEmpty(resultJsonStr)) {
                EltelixAsmackLog.e(TAG, "_ resultJsonStr = _" + resultJsonStr);
            }

        }

        @Override
        public void msgFrom(String msgFrom) {
            if (!TextUtils.isEmpty(msgFrom)) {
                EltelixAsmackLog.e(TAG, "_ msgFrom = " + msgFrom);
            }
        }
    }

    /**
     * Listener for a single sendJson request. It forwards the first reply's body and sender, then
     * closes the chat, so later replies in that chat are not delivered here.
     */
    private class RequestJsonMessageListener implements ChatMessageListener {

        JsonMessageListener jsonMessageListener;

        public RequestJsonMessageListener(JsonMessageListener jsonMessageListener) {
            this.jsonMessageListener = jsonMessageListener;
        }

        @Override
        public void processMessage(Chat chat, Message msg) {

            if (msg == null) {
                return;
            }

            String resultJsonStr = msg.getBody();
            String msgFrom = msg.getFrom();

            if (!TextUtils.isEmpty(resultJsonStr)) {
                EltelixAsmackLog.e(TAG, "__ resultJsonStr = __" + resultJsonStr);
            } else {
                EltelixAsmackLog.e(TAG, "_ resultJsonStr is null.!!! _");
            }

            jsonMessageListener.msgResult(resultJsonStr);

            if (!TextUtils.isEmpty(msgFrom)) {
                EltelixAsmackLog.e(TAG, "_ msgFrom =  _" + msgFrom);
            } else {
                EltelixAsmackLog.e(TAG, "_ msgFrom is null.!!! _");
            }

            jsonMessageListener.msgFrom(msgFrom);
            chat.close();
        }

    }

    /**
     * Returns the shared static connection, which may be null or replaced at any time by connect,
     * login or register calls.
     */
    public XMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    /**
     * No-op register listener; the static register uses it when the caller passes null.
     */
    public static class SimpleAsmackRegisterListener implements AsmackRegisterListener {

        @Override
        public void onRegisterStart() {

        }

        @Override
        public void onRegisterFailed(Exception exp) {

        }

        @Override
        public void onRegisterSucceed(EltelixAccount account) {

        }


    }

    /**
     * No-op login listener; the static login uses it when the caller passes null.
     */
    private static class SimpleLoginListener implements AsmackLoginListener {
        @Override
        public void onLoginStart() {

        }

        @Override
        public void onLoginFailed(Exception exp) {

        }

        @Override
        public void onLoginSucceed() {

        }
    }

    /**
     * LoginListener that only logs each stage.
     */
    public class SimpleLoginListener1 implements LoginListener {

        @Override
        public void onLoginFailed(Exception exp) {
            EltelixAsmackLog.e(TAG, "—————— 登录失败 ————————");

        }

        @Override
        public void onLoginSucceed() {
            EltelixAsmackLog.e(TAG, "—————— 登录成功 ————————");

        }

        @Override
        public void onLoginIn() {
            EltelixAsmackLog.e(TAG, "—————— 登录中。。。 ————————");

        }
    }

    /**
     * Default for registerHelper; it logs success and failure and ignores the returned accounts.
     */
    private class SimpleRegisterListener implements MoreRegisterListener {

        @Override
        public void onRegisterSucceed() {

            EltelixAsmackLog.e(TAG, "_____ 注册成功 ______");

        }

        @Override
        public void onRegisterFailed() {
            EltelixAsmackLog.e(TAG, "_____ 注册失败 ______");

        }

        @Override
        public void registerAccounts(List<EltelixAccount> eltelixAccountList) {

        }
    }

    /**
     * Default for registerAnonymous(name, pwd, listener); it logs the outcome and the JID of the
     * returned account.
     */
    private class SimpleSingleRegisterListener implements SingleRegisterListener {

        @Override
        public void onRegisterSucceed() {

            EltelixAsmackLog.e(TAG, "_____ 注册成功 ______");

        }

        @Override
        public void onRegisterFailed() {
            EltelixAsmackLog.e(TAG, "_____ 注册失败 ______");

        }

        @Override
        public void getAccount(EltelixAccount account) {
            if (account != null) {
                EltelixAsmackLog.e(TAG, "_____ jid = " + account.getJid());
            }
        }
    }

    /**
     * Default for addUser; it logs the outcome.
     */
    private class SimpleAddFriendListener implements AddFriendListener {

        @Override
        public void onAddFriendSucceed() {

            EltelixAsmackLog.e(TAG, "_____ add friend succeed.!!! _____");

        }

        @Override
        public void onAddFriendFailed() {
            EltelixAsmackLog.e(TAG, "_____ add friend failed.!!! _____");

        }
    }

    /**
     * Default for addUserGroup; it logs the outcome at debug level.
     */
    private class SimpleGroupAddFriendListener implements AddFriendListener {

        @Override
        public void onAddFriendSucceed() {

            EltelixAsmackLog.d(TAG, "_____ add friend to group succeed.!!! _____");

        }

        @Override
        public void onAddFriendFailed() {
            EltelixAsmackLog.d(TAG, "_____ add friend to group failed.!!! _____");

        }
    }

    /**
     * Handles the reply to registerAnonymous2. On "success" it passes the first returned account
     * to both listeners, disconnects the anonymous connection and calls disconnected so the caller
     * can reconnect. It then polls every 200 ms for the new connection. Once connected, it reports
     * success and re-adds the chat listener, the file manager and the receive listener. An empty
     * body triggers no callback; any other result calls onRegisterFailed.
     */
    private class RegisterAnonyMessageListener implements ChatMessageListener {

        AnonyRegisterListener anonyRegisterListener;
        SingleRegisterListener registerListener;

        public RegisterAnonyMessageListener(AnonyRegisterListener anonyRegisterListener,SingleRegisterListener registerListenerTmp) {
            this.anonyRegisterListener = anonyRegisterListener;
            this.registerListener = registerListenerTmp;
        }

        @Override
        public void processMessage(Chat chat, Message msg) {
            EltelixAsmackLog.e(TAG, "已接收到匿名登录所发Msg回执！");
            if (msg != null) {
                String anonyChatBody = msg.getBody();
                if (!TextUtils.isEmpty(anonyChatBody)) {
                    RegisterResponse response = gson.fromJson(anonyChatBody, RegisterResponse.class);
                    if ("success".equals(response.getResult().getResultType())) {
                        List<EltelixAccount> accounts = response.getResponseContent();
                        // Only the first returned account is used, so a success reply has to
                        // contain at least one.
                        anonyRegisterListener.getAccount(accounts.get(0));
                        registerListener.getAccount(accounts.get(0));
                        if (xmppConnection != null && xmppConnection.isConnected()) {
                            // The anonymous session is closed before disconnected() starts the
                            // reconnect.
                            xmppConnection.disconnect();
                        }
                        anonyRegisterListener.disconnected();

                        // poll until the reconnect started by disconnected() is up
                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {

                            // 25 decrements at 200 ms steps: the check at 5000 ms finds 0, reports
                            // failure and stops polling.
                            int count = 25;

                            @Override
                            public void run() {
                                if (count > 0) {
                                    count--;
                                } else {
                                    registerListener.onRegisterFailed();
                                    timer.cancel();
                                    return;
                                }
                                // The static field is read at every check; connectServer replaces
                                // it on the caller's thread before connecting, so after idInit
                                // this sees the new connection rather than the closed one.
                                if (xmppConnection.isConnected()) {
                                    registerListener.onRegisterSucceed();
                                    // The new connection does not have the earlier connection's
                                    // chat and file listeners, so they are attached to it here.
                                    ChatManager.getInstanceFor(xmppConnection).addChatListener(localTextChatManagerListener);
                                    localFileTransferManager = FileTransferManager.getInstanceFor(xmppConnection);
                                    if (localFileReceiveListener != null) {
                                        localFileTransferManager.addFileTransferListener(localFileReceiveListener);
                                    }
                                    timer.cancel();
                                }
                            }
                        }, 0, 200);
                    } else {
                        registerListener.onRegisterFailed();
                    }
                }
            }
        }
    }

    /**
     * Handles the reply to the AUTO registerAnonymous. On "success" it gives the first account to
     * the listener, disconnects and calls disconnected, then polls every 200 ms, up to the check
     * at 5000 ms, for a connection. Once connected, it starts a login as that account and reports
     * reLoginSucceed; after the time runs out it reports reLoginFailed. Other replies trigger no
     * callback.
     */
    private class AnonyMessageListener implements ChatMessageListener {

        AnonyRegisterListener anonyRegisterListener;

        public AnonyMessageListener(AnonyRegisterListener anonyRegisterListener) {
            this.anonyRegisterListener = anonyRegisterListener;
        }

        @Override
        public void processMessage(Chat chat, Message msg) {
            EltelixAsmackLog.e(TAG, "已接收到匿名登录所发Msg回执！");
            if (msg != null) {
                String anonyChatBody = msg.getBody();
                if (!TextUtils.isEmpty(anonyChatBody)) {
                    RegisterResponse response = gson.fromJson(anonyChatBody, RegisterResponse.class);
                    if ("success".equals(response.getResult().getResultType())) {
                        anonyRegisterListener.getAccount(response.getResponseContent().get(0));
                        final EltelixAccount account = response.getResponseContent().get(0);

                        if (xmppConnection != null && xmppConnection.isConnected()) {
                            xmppConnection.disconnect();
                        }

                        anonyRegisterListener.disconnected();

                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {

                            int count = 25;

                            @Override
                            public void run() {
                                if (count > 0) {
                                    count--;
                                } else {
                                    anonyRegisterListener.reLoginFailed();
                                    timer.cancel();
                                    return;
                                }
                                if (xmppConnection.isConnected()) {
                                    // login() only starts a thread, so reLoginSucceed right after
                                    // means the attempt has started, not that it succeeded. The
                                    // account name is also used as the resource.
                                    EltelixAsmack.getInstance().login(account.getName(), account.getPwd(), account.getName());
                                    anonyRegisterListener.reLoginSucceed();
                                    timer.cancel();
                                }
                            }
                        }, 0, 200);
                    }
                }
            }
        }
    }


    /**
     * Callbacks of the static login; they run on the login thread.
     */
    public static interface AsmackLoginListener {
        public void onLoginStart();

        public void onLoginFailed(final Exception exp);

        public void onLoginSucceed();
    }

    /**
     * Callbacks of the static register; they run on the register thread, and a failure carries the
     * Smack or IO exception.
     */
    public static interface AsmackRegisterListener {
        public void onRegisterStart();

        public void onRegisterFailed(final Exception exp);

        public void onRegisterSucceed(EltelixAccount account);
    }

    /**
     * Connection listener type accepted by the connect, login and register methods; it adds
     * nothing to Smack's ConnectionListener.
     */
    public static interface AsmackConnectionListener extends ConnectionListener {

    }

    /**
     * Outcome callbacks of addUser and addUserGroup, called on their background threads.
     */
    public interface AddFriendListener {
        public void onAddFriendSucceed();

        public void onAddFriendFailed();
    }

    /**
     * Receives a JSON reply's body first and then its sender, in that order, for each forwarded
     * message.
     */
    public interface JsonMessageListener {
        public void msgResult(String resultJsonStr);

        public void msgFrom(String msgFrom);
    }

    /**
     * Receives the text of the first payload of each pubsub item published to a subscribed node.
     */
    public static interface MTNotifyListener {
        public void onNotify(String bodyJsonStr);

    }

    /**
     * Chat-created listener with two extra hooks that the defaults here implement by returning
     * their argument.
     */
    public static interface TextChatManagerListener extends ChatManagerListener {

        public String getFrom(String msgFrom);

        public String getMsgBody(String msgBody);
    }

    /**
     * File receive listener that also supplies the File the incoming data is written to.
     */
    public static interface FileReceiveListener extends FileTransferListener {
        File getTempFile();
    }

    /**
     * Callbacks driven by sendFile's timer thread: startSend after negotiation starts, getProgress
     * on each check, and success or failure at the end.
     */
    public interface FileSendListener {
        public void onFileSendFailed();

        public void startSend();

        public void onFileSendSucceed();

        public double getProgress(double progress);
    }

    /**
     * Logs only when ELTELIX_ASMACK_DEBUG is set and both tag and message are non-empty; empty
     * messages are dropped silently.
     */
    static class EltelixAsmackLog {

        private EltelixAsmackLog() {

        }

        public static void e(String TAG, String errorStr) {

            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(errorStr)) {

                return;

            }

            if (EltelixAsmackConstant.ELTELIX_ASMACK_DEBUG) {

                Log.e(TAG, errorStr);

            }

        }

        public static void e(String TAG, String errorStr, Exception e) {

            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(errorStr)) {

                return;

            }

            if (EltelixAsmackConstant.ELTELIX_ASMACK_DEBUG) {

                Log.e(TAG, errorStr, e);

            }

        }

        /**
         * Logs at error level too, under the same checks as e; only the method name differs.
         */
        public static void d(String TAG, String errorStr) {
            if (TextUtils.isEmpty(TAG) || TextUtils.isEmpty(errorStr)) {

                return;

            }

            if (EltelixAsmackConstant.ELTELIX_ASMACK_DEBUG) {

                Log.e(TAG, errorStr);

            }
        }

    }

    /**
     * Used by anonymous registration in this order: getAccount with the new account, disconnected
     * to reconnect, then reLoginSucceed or reLoginFailed in the AUTO flow.
     */
    public interface AnonyRegisterListener {
        public void getAccount(EltelixAccount eltelixAccount);

        public void disconnected();

        public void reLoginFailed();

        public void reLoginSucceed();
    }

    /**
     * Outcome callbacks without an exception argument, shared by the single and multi-account
     * registration listeners.
     */
    public interface RegisterListener {
        public void onRegisterSucceed();

        public void onRegisterFailed();
    }

    /**
     * Adds a callback for the one account created by registerAnonymous(name, pwd, listener).
     */
    public interface SingleRegisterListener extends RegisterListener {
        public void getAccount(EltelixAccount account);
    }

    /**
     * Adds a callback for the account list returned to registerHelper, called right after
     * onRegisterSucceed.
     */
    public interface MoreRegisterListener extends RegisterListener {
        public void registerAccounts(List<EltelixAccount> eltelixAccountList);
    }

    /**
     * Used by the four-argument login in the order onLoginIn, then onLoginSucceed or
     * onLoginFailed, all on the login thread.
     */
    public interface LoginListener {
        public void onLoginFailed(final Exception exp);

        public void onLoginSucceed();

        public void onLoginIn();
    }

}
