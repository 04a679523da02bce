/*
 * Builds Smack XMPP TCP connection configurations for the server's several service domains, and
 * holds the mutable server settings they are built from. Every getter builds a fresh configuration
 * from the current SERVER_IP and SERVER_PORT. The configurations differ only in service name and
 * in which static field keeps the result. Each getter then replaces ANONYMOUS_USERNAME with a new
 * random value and blacklists the DIGEST-MD5 SASL mechanism. RegisterThread uses the anonymous
 * configuration to register, and RegisterMessageListener picks one of the others by
 * ServerDomainType for the login that follows. Nothing is cached: each call rebuilds the
 * configuration and overwrites the stored field.
 */
package com.eltelix.asmackextension.xmpp;

import android.util.Log;

import com.eltelix.user.BuildConfig;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/***
 * asmack 系统参数设置
 */
public class EltelixAsmackConstant {

    private static final String TAG = EltelixAsmackConstant.class.getSimpleName();

    public static final int DEFAULT_RESPONSE_TIME = 5000;
    public static final int FILE_TRANSFER_MAX_TIME = 30000;

    /**
     * Holds the last configuration built by the ID, AutoQ3, IdQ3, AutoChat or IdChat getters;
     * those five share this field, so each call overwrites whatever the previous one stored.
     */
    private static XMPPTCPConnectionConfiguration connectionConfiguration = null;

    /**
     * Kept apart from connectionConfiguration, so building an anonymous configuration does not
     * overwrite the shared field.
     */
    private static XMPPTCPConnectionConfiguration anonymousConnectionConfiguration = null;
    private static XMPPTCPConnectionConfiguration autoConnectionConfiguration = null;

    /**
     * xmpp server ip or domain
     */
    public static String SERVER_IP = "im.vendor.example";

    /**
     * xmpp server port
     */
    public static int SERVER_PORT = 5222;

    /**
     * public server name
     */
    public static String ANONYMOUS_SERVER_NAME = "public.vendor.example";

    /**
     * auto server name
     */
    public static String AUTO_SERVER_NAME = "auto.vendor.example";

    /**
     * Each *_SERVER_NAME value becomes the XMPP service name of one configuration getter, while
     * all of them connect to the same SERVER_IP and SERVER_PORT.
     */
    public static String AUTO_Q3_SERVER_NAME = "autoq3.vendor.example";

    public static String ID_Q3_SERVER_NAME = "idq3.vendor.example";

    /**
     * Used by getConnectionConfigInstance and also sent by RegisterThread as the domain inside
     * ID_ELTELIX register requests; the ID_Q3 and ID_CHAT names play the same role for their
     * types.
     */
    public static String ID_MT_SERVER_NAME = "id.vendor.example";

    public static String AUTO_CHAT_SERVER_NAME = "autochat.vendor.example";

    public static String ID_CHAT_SERVER_NAME = "idchat.vendor.example";

    /**
     * default anonymous username
     */
    public static String ANONYMOUS_USERNAME = "ANONYMOUS_EXAMPLE";

    /**
     * default anonymous password
     */
    public static String ANONYMOUS_PASSWORD = "";

    /**
     * register‘s type is auto
     */
    public static String ANONYMOUS_REGISTER_TYPE = "auto";

    /**
     * result field is success
     */
    public static String RESULT_SUCCEED = "success";

    /**
     * username of this device
     */
    public static String USERNAME = "";

    /**
     * is demo debug
     */
    public static boolean ELTELIX_ASMACK_DEBUG = true;

    public static boolean ELTELIX_ASMACK_RECONNECT = true;

    /**
     * Builds the ID_ELTELIX configuration with the shared host and port, this domain, presence
     * sent on login and compression requested. SERVER_IP and SERVER_PORT are read at this moment,
     * so later changes to them affect only configurations built afterwards.
     */
    public static XMPPTCPConnectionConfiguration getConnectionConfigInstance() {

        // setDebuggerEnabled follows BuildConfig.DEBUG, so Smack's debugger is on only in debug
        // builds.
        connectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setServiceName(EltelixAsmackConstant.ID_MT_SERVER_NAME)
                .setSendPresence(true)
                .setCompressionEnabled(true).build();
        Log.d(TAG, "获取connectionConfiguration实例");

        // Every getter has this side effect: ANONYMOUS_USERNAME gets a new value from
        // AccountContacts whenever any configuration is built.
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        // The blacklist is a static Smack setting, so it applies to every connection in the
        // process, not just to this configuration.
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        return connectionConfiguration;
    }

    /**
     * Differs from getConnectionConfigInstance only in the AUTO_Q3 domain, and it also overwrites
     * connectionConfiguration.
     */
    public static XMPPTCPConnectionConfiguration getAutoQ3ConnectionConfigInstance() {
        connectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setCompressionEnabled(true)
                .setServiceName(EltelixAsmackConstant.AUTO_Q3_SERVER_NAME)
                .setSendPresence(true).build();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        Log.d(TAG, "获取autoQ3connectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        return connectionConfiguration;
    }

    public static XMPPTCPConnectionConfiguration getIdQ3ConnectionConfigInstance() {
        connectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setCompressionEnabled(true)
                .setServiceName(EltelixAsmackConstant.ID_Q3_SERVER_NAME)
                .setSendPresence(true).build();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        Log.d(TAG, "获取idQ3connectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        return connectionConfiguration;
    }

    /**
     * RegisterThread connects with this configuration and then logs in anonymously; the result is
     * kept in its own field.
     */
    public static XMPPTCPConnectionConfiguration getAnonymousConnectionConfigInstance() {
        anonymousConnectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setServiceName(EltelixAsmackConstant.ANONYMOUS_SERVER_NAME)
                .setSendPresence(true)
                .setCompressionEnabled(true).build();
        Log.d(TAG, "获取anonymousConnectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        return anonymousConnectionConfiguration;
    }

    /**
     * Serves the AUTO_ELTELIX login after registration and is stored in
     * autoConnectionConfiguration rather than in the shared field.
     */
    public static XMPPTCPConnectionConfiguration getAutoConnectionConfigInstance() {
        autoConnectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setCompressionEnabled(true)
                .setServiceName(EltelixAsmackConstant.AUTO_SERVER_NAME)
                .setSendPresence(true).build();
        Log.d(TAG, "获取autoConnectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        return autoConnectionConfiguration;
    }

    public static XMPPTCPConnectionConfiguration getAutoChatConnectionConfigInstance() {
        connectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setServiceName(EltelixAsmackConstant.AUTO_CHAT_SERVER_NAME)
                .setSendPresence(true)
                .setCompressionEnabled(true).build();
        Log.d(TAG, "获取autoChatconnectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        return connectionConfiguration;
    }

    /**
     * Because this getter shares connectionConfiguration with four others, that field reflects
     * whichever of them ran last.
     */
    public static XMPPTCPConnectionConfiguration getIdChatConnectionConfigInstance() {
        connectionConfiguration = XMPPTCPConnectionConfiguration.builder()
                .setDebuggerEnabled(BuildConfig.DEBUG)
                .setHost(SERVER_IP)
                .setPort(SERVER_PORT)
                .setServiceName(EltelixAsmackConstant.ID_CHAT_SERVER_NAME)
                .setSendPresence(true)
                .setCompressionEnabled(true).build();
        Log.d(TAG, "获取idChatconnectionConfiguration实例");
        ANONYMOUS_USERNAME = AccountContacts.getTempSnByRandom();
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        return connectionConfiguration;
    }

}
