/*
 * Logs in to, or registers an account on, an XMPP server through EltelixAsmack, and on success
 * sets up the signed-in session. On success it stores the credentials, writes the owner account
 * row, arms a repeating-ping alarm and attaches a global listener. That listener sends chat bodies
 * and headline notification payloads, with an offline-delivery flag, to GlobalMessageService. The
 * account is held in a static field, so an instance built with credentials sets it, and later
 * instances built with only a mode flag log in with it again. When the connection closes because
 * another login replaced it, the listeners call the blocking xmppDisconnect and submit a fresh
 * login runnable to ThreadPool.
 */
package com.eltelix.user.runnable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.asmackextension.model.entity.EltelixAccount;
import com.eltelix.asmackextension.xmpp.EltelixAccountVCard;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.asmackextension.xmpp.EltelixAsmackConstant;
import com.eltelix.asmackextension.xmpp.EltelixMsgListener;
import com.eltelix.db.DBManager;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.AccountEnum;
import com.eltelix.tencentFileTrans.FileTransConstant;
import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.ThreadPool;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.login.RegisterActivity;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.FileUtils;
import com.eltelix.user.utils.MyLog;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.service.GlobalMessageService;
import com.eltelix.user.yuntongxun.common.SDKHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.conn.util.InetAddressUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 登录xmpp
 *
 */

public class XmppLoginRunnable implements Runnable {
    /**
     * Host copied into EltelixAsmackConstant.SERVER_IP by setServerIP just before each login or
     * register call; a null value leaves the constant as it was.
     */
    private static String SERVER_IP = "im.vendor.example";
    /**
     * Static, so every instance shares one account. The credential constructor overwrites it, and
     * run() fills it from saved preferences only while it is still null; the register path reads
     * it without that fallback, so it must already be set.
     */
    private static EltelixAccount mEltelixAccount;
    public static final String TAG = "XmppLogin";
    public static final int DEFAULT_WAIT_INTERVAL = 200;
    public static final int DEFAULT_WAIT_TIME = 5000;
    /**
     * 默认等待连接超时
     */
    private static int count = 25;
    // 是否在登录中
    public static boolean isLogin = false;
    /**
     * Set to true by a successful registration; volatile so threads other than the login thread
     * see the write.
     */
    public static volatile boolean isFirstLogin = false;
    /**
     * One Timer shared by all instances; each constructor cancels the previous one through
     * initTimer before creating a new one.
     */
    private static Timer timer;
    /**
     * Chooses the path in run(): true goes to registration, false to login.
     */
    private boolean mRegister = false;
    /**
     * True only when built with explicit credentials. After login it selects the broadcast and
     * local path setup over the saved-portrait restore branch.
     */
    private boolean mFromLogin = false;

    /**
     * Offline-delivery flag for the message being handled. parseXmlData sets it for headline
     * messages and the chat branch clears it. It must be computed before
     * GlobalMessageService.separateMsgType reads it; other message types leave it unchanged.
     */
    private boolean isDelay = false;

    /**
     * The account name is the numeric id with the XMPP_DOMAIN_USER suffix appended, e.g. 123456789
     * becomes "123456789" followed by that suffix. Creating the instance replaces the shared
     * static account at once, before run() is ever called.
     */
    public XmppLoginRunnable(boolean register, long eltelixName, String eltelixPwd) {
        mRegister = register;
        mEltelixAccount = new EltelixAccount(eltelixName + ApplicationContacts.XMPP_DOMAIN_USER, eltelixPwd);
        mFromLogin = true;
        initTimer();
    }

    /**
     * Leaves the shared account as it is, so run() logs in again with the last account set, or
     * loads one from preferences when none exists.
     */
    public XmppLoginRunnable(boolean register) {
        mRegister = register;
        mFromLogin = false;
        initTimer();
    }


    /**
     * Cancelling the old Timer before replacing it keeps a single live timer across instances;
     * count goes back to its default of 25 each time.
     */
    public void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        count = 25;
    }

    @Override
    public void run() {
        // Registration uses the static account directly; login first makes sure an account exists.
        if (mRegister) {
            XmppConnServerRegister2();
        } else {
            // No account yet in this process, so the saved id and password are read from
            // preferences.
            if (mEltelixAccount == null) {
                String eltelixId = CurrentAccountInfoSharePreferce.getCurrentEltelixId();
                String eltelixPwd = CurrentAccountInfoSharePreferce.getCurrentEltelixPwd();
                // An empty saved password is replaced by one derived from the id through
                // ApplicationContacts.getXmppPwd.
                if (TextUtils.isEmpty(eltelixPwd)) {
                    eltelixPwd = ApplicationContacts.getXmppPwd(eltelixId);
                }

                // Without a saved id there is nothing to log in with, so the attempt ends after a
                // log line and no listener fires.
                if (!TextUtils.isEmpty(eltelixId)) {
                    mEltelixAccount = new EltelixAccount(eltelixId + ApplicationContacts.XMPP_DOMAIN_USER, eltelixPwd);
                    XmppConnServerLogin2();
                } else {
                    Log.i(TAG, "no data to conServerLogin");
                }
            } else {
                XmppConnServerLogin2();
            }
        }
    }

    /**
     * Login path: the server host must be set before EltelixAsmack.login, which reports through
     * three listeners: login result, connection lifecycle and roster changes (the roster callbacks
     * do nothing here).
     */
    private void XmppConnServerLogin2() {

        setServerIP();
        EltelixAsmack.login(EltelixAsmack.ServerDomainType.ID_ELTELIX, mEltelixAccount.getName(), mEltelixAccount.getPwd(),
                new EltelixAsmack.AsmackLoginListener() {

                    @Override
                    public void onLoginStart() {
                        MyLog.d(TAG, "XmppConnServerLogin2 onLoginStart");
                    }

                    @Override
                    public void onLoginSucceed() {
                        // The success steps run in order: tell the support processor, subscribe
                        // the main notification channel when its id is positive, save the id and
                        // password, start the SDK login, write the account row, then prepare files
                        // and listeners.
                        ToastUtil.showMessage(R.string.xmpp_connect_success);

                        MyLog.d(TAG, "XmppConnServerLogin2 onLoginSucceed");
                        ECApplication.mXmppSupProcessor.onXmppLoginSucceed();
                        // 订阅主门通
                        if (ECApplication.getMainMentong() > 0) {
                            EltelixAsmack.getInstance().subscribeMenTongNotify(ECApplication.getMainMentong());
                        }

                        // setCurrentEltelixId returns true when the stored id changed; the
                        // database name is then reset before the account row below is written.
                        if (CurrentAccountInfoSharePreferce.setCurrentEltelixId(mEltelixAccount.getName())) {
                            // 登录的帐号有变化, 重置数据库名
                            DBManager.resetCurrentDbName(mEltelixAccount.getName());
                        }
                        CurrentAccountInfoSharePreferce.setCurrentEltelixPwd(mEltelixAccount.getPwd());

                        // 云通讯--->登陆
                        SDKHelper.getInstance().initAndLogin();

                        //数据库处理
                        long eltelixId = Long.parseLong(mEltelixAccount.getName());
                        // Owner row built from the id parsed above (Long.parseLong throws
                        // NumberFormatException for a name that is not all digits), the password
                        // and the JID stored as dcode.
                        AppAccountEntity entity = new AppAccountEntity();
                        entity.setEltelixId(eltelixId);
                        entity.setEltelixPwd(mEltelixAccount.getPwd());

                        entity.setDcode(mEltelixAccount.getJid());
                        entity.setAccountType(AccountEnum.AccountType.OWNER.getType());
                        AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
                        // insertOrUpdate lets a repeat login for the same id update its row
                        // instead of failing.
                        appAccountDBManager.insertOrUpdate_AppAccount(entity);
                        FriendListDBManager dbManager = new FriendListDBManager();
                        List<FriendEntity> listfreEntities = dbManager.getAllFriend();
                        if (listfreEntities.size() > 0) {
                            for (FriendEntity friendEntity : listfreEntities) {
                            }
                        }

                        // Credential logins announce success with the "login.sucess" broadcast and
                        // create the local directory layout. Silent re-logins instead restore the
                        // saved portrait image when its file is missing.
                        if (mFromLogin) {

                            ECApplication.app_context.sendBroadcast(new Intent("login.sucess"));

                            //首次登陆初始化本地文件
                            FilePathConstant.initLocalEltelixPath();
                            FilePathConstant.initTengXunYunPath(ECApplication.app_context);
                        } else {
                            //不是首次登录
                            final AppAccountEntity query_AppAccount = appAccountDBManager.query_AppAccount();
                            // A recorded portrait path whose file no longer exists triggers a
                            // download. In every branch of this check the loading dialog is
                            // closed, either here or once the download callback ends.
                            if (!TextUtils.isEmpty(query_AppAccount.getPortraitUrl())) {
                                File f2 = new File(query_AppAccount.getPortraitUrl());
                                if (!f2.exists()) {
                                    //文件不存在
                                    FileDownloadApi api = new FileDownloadApi(ECApplication.app_context);
                                    // On DOWNLOAD_OK the downloaded bytes are copied into the
                                    // account's pic folder, and the stored portrait path is
                                    // updated to the copy. The temporary download is then deleted,
                                    // but only if that update succeeds.
                                    api.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
                                        @Override
                                        public void onResult(int cmdId, int code, String body) {
                                            if (cmdId == FileTransConstant.DOWNLOAD_OK) {
                                                // Target folder is APP_FILE_ROOT/<current id>/pic,
                                                // e.g. id 123456789 and portrait a.jpg give
                                                // APP_FILE_ROOT/123456789/pic/a.jpg.
                                                String mPortraitPath = FilePathConstant.APP_FILE_ROOT + "/" + CurrentAccountInfoSharePreferce.getCurrentEltelixId() + "/pic";
                                                String portraitName = query_AppAccount.getPortraitName();
                                                File headFile = new File(mPortraitPath + "/" + portraitName);
                                                try (FileOutputStream fos = new FileOutputStream(headFile)) {
                                                    // Source path is download_path + id + "/" + portrait
                                                    // name, the same folder passed as the destination to
                                                    // doDownloadFile below.
                                                    fos.write(FileUtils.File2Bytes(FilePathConstant.download_path + query_AppAccount.getEltelixId() + "/" + query_AppAccount.getPortraitName()));

                                                } catch (Exception e) {
                                                    // A failed copy closes the dialog and returns early,
                                                    // so the database keeps the old path and the
                                                    // temporary file is kept.
                                                    e.printStackTrace();
                                                    DialogUtils.closeLoadingDialog();
                                                    return;
                                                }
                                                AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
                                                boolean isSucess = appAccountDBManager.updateHeadPic(query_AppAccount, true, headFile.getAbsolutePath(), query_AppAccount.getEltelixId());
                                                //下载完成删除已经下载的文件
                                                if (isSucess) {
                                                    File dlFile = new File(FilePathConstant.download_path + query_AppAccount.getEltelixId() + "/" + query_AppAccount.getPortraitName());
                                                    if (dlFile.exists()) {
                                                        dlFile.delete();
                                                    }
                                                }
                                            }
                                            // Reached for every cmdId, so a failed download still
                                            // closes the dialog.
                                            DialogUtils.closeLoadingDialog();
                                        }
                                    });
                                    // The remote path and the local destination folder are both
                                    // built from the account id and the portrait name the database
                                    // holds.
                                    api.doDownloadFile("http://filecloud.vendor.example/app/mobileapp/" + query_AppAccount.getEltelixId() + "/pic/" + query_AppAccount.getPortraitName(), FilePathConstant.download_path + query_AppAccount.getEltelixId() + "/");
                                } else {
                                    DialogUtils.closeLoadingDialog();
                                }

                            } else {
                                DialogUtils.closeLoadingDialog();
                            }

                        }

                        // 自动登录闹钟
                        setPingServer(120);
                        EltelixAsmack.getInstance().addGlobalMenTongNotifyListener(null);

                        // Global message router registered after each successful login. chat
                        // messages pass their raw body, while headline messages are parsed for a
                        // notification payload and a delay marker.
                        EltelixAsmack.getInstance().addChatAndNotifyMsgListener(new EltelixMsgListener() {

                            @Override
                            public void processMessageJson(String msgJson) {
                            }

                            @Override
                            public void processMessage(Message msg) {
                                Log.d(TAG, "rev-global msg: " + msg);
                                Message.Type type = msg.getType();
                                String bodyJsonStr = null;
                                if (type == Message.Type.chat) {
                                    bodyJsonStr = msg.getBody();
                                    Log.e(TAG, "bodyJsonStr(chat): " + bodyJsonStr);
                                    // A chat message carries no parsed delay marker here, so the
                                    // flag is cleared to avoid reusing a headline's value.
                                    isDelay = false;
                                } else if (type == Message.Type.headline) {
                                    // parseXmlData returns null when the stanza has no
                                    // notification element or cannot be parsed, and it sets
                                    // isDelay as a side effect.
                                    bodyJsonStr = parseXmlData(msg);
                                    if (ECApplication.DEBUG) {
                                        Log.e(TAG, "bodyJsonStr(headline): " + bodyJsonStr);
                                    }
                                }

                                // The body may be null, e.g. for a headline without a notification
                                // element or a message type other than chat and headline.
                                GlobalMessageService.separateMsgType(bodyJsonStr, isDelay);
                            }

                            @Override
                            public void processPresence(Presence presence) {
                            }

                            @Override
                            public void processNotifyJson(String notifyJson) {
                            }

                            @Override
                            public void processUpdateVCard(String VCardJson) {
                            }

                            @Override
                            public void processUpdateVCard(EltelixAccountVCard eltelixAccountVCard) {

                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(Exception e) {
                        // Clears isLogin so another attempt can start, and closes the loading
                        // dialog shown to the user.
                        ECApplication.mXmppSupProcessor.onXmppLoginFailed();
                        ToastUtil.showMessage(R.string.xmpp_connect_failed);
                        XmppLoginRunnable.isLogin = false;
                        DialogUtils.closeLoadingDialog();
                        MyLog.d(TAG, "XmppConnServerLogin2 onLoginFailed");
                    }
                }, new EltelixAsmack.AsmackConnectionListener() {
                    @Override
                    public void connected(XMPPConnection connection) {
                        MyLog.d(TAG, "XmppConnServerLogin2 connected");
                    }

                    @Override
                    public void reconnectionSuccessful() {
                        MyLog.d(TAG, "XmppConnServerLogin2 reconnectionSuccessful");
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        // Automatic reconnection gave up; the user is told and the support
                        // processor gets the same failure signal as a failed login.
                        ToastUtil.showMessage(R.string.xmpp_reconnect_failed);
                        ECApplication.mXmppSupProcessor.onXmppLoginFailed();
                        MyLog.d(TAG, "XmppConnServerLogin2 reconnectionFailed:" + e.getMessage());
                    }

                    @Override
                    public void reconnectingIn(int remainCount) {
                        MyLog.d(TAG, "XmppConnServerLogin2 reconnectingIn:" + remainCount);
                    }

                    @Override
                    public void connectionClosedOnError(Exception e) {
                        MyLog.d(TAG, "XmppConnServerLogin2 connectionClosedOnError");

                        // A conflict is recognised only by this exact error text, meaning another
                        // connection took over the same account. It is the only close error that
                        // starts a new login.
                        boolean isConflict = "stream:error (conflict) text: Replaced by new connection".equals(e.getMessage());
                        if (isConflict) {
                            // Disconnects and blocks until the old connection is down, so the new
                            // login below does not start while it is still connected.
                            XmppLoginRunnable.xmppDisconnect();
                            // register=false with the one-argument constructor, so the new
                            // runnable logs in again with the shared static account.
                            ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false));
                            MyLog.d(TAG, "XmppConnServerLogin2 connectionClosedOnError and reconnect");
                        }
                    }

                    @Override
                    public void connectionClosed() {
                        MyLog.d(TAG, "XmppConnServerLogin2 connectionClosed");
                    }

                    @Override
                    public void authenticated(XMPPConnection connection, boolean authenticatedFlag) {
                        MyLog.d(TAG, "XmppConnServerLogin2 authenticated");
                    }

                }, new RosterListener() {

                    @Override
                    public void presenceChanged(Presence presence) {
                    }

                    @Override
                    public void entriesUpdated(Collection<String> addresses) {
                    }

                    @Override
                    public void entriesDeleted(Collection<String> addresses) {
                    }

                    @Override
                    public void entriesAdded(Collection<String> addresses) {
                    }
                });
    }

    /**
     * Serialises the message back to XML and parses it with DOM. A delay element anywhere sets
     * isDelay. The returned payload is the value of the first child of the first mtnotify element.
     * It returns null when there is no such element, and also when any step throws, including a
     * missing child node, which raises a NullPointerException caught below.
     */
    public String parseXmlData(Message msg) {
        // Reset first so a stanza without a delay element is never reported as offline.
        isDelay = false;
        String bodyJson = null;
        InputStream in = null;
        try {
            XmlStringBuilder xml = msg.toXML();
            in = new ByteArrayInputStream(xml.toString().getBytes());
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbFactory.newDocumentBuilder();
            Document document = builder.parse(in);
            // getElementsByTagName searches the whole document, so a nested delay element also
            // counts.
            NodeList list = document.getElementsByTagName("delay");
            if (list != null && list.getLength() > 0) {
                Log.i("lxj", msg.toString());
                Log.e(TAG, "离线消息");
                isDelay = true;
            }

            Node notifyNode = null;
            NodeList list1 = document.getElementsByTagName("mtnotify");
            if (list1 != null && list1.getLength() > 0) {
                // Only the first mtnotify element is read; any later ones are ignored.
                notifyNode = list1.item(0);
                Node child = notifyNode.getFirstChild();
                String nodeValue = child.getNodeValue();
                bodyJson = nodeValue;
            }

        } catch (Exception e) {
            // Parser and payload errors are only printed, and the method returns whatever bodyJson
            // held when the error happened (null unless the payload was already read).
            e.printStackTrace();
        }

        return bodyJson;
    }

    /**
     * Registration path; it needs the static account to be set already, because unlike run()'s
     * login branch it has no fallback to saved preferences.
     */
    private void XmppConnServerRegister2() {

        setServerIP();
        EltelixAsmack.register(EltelixAsmack.ServerDomainType.ID_ELTELIX, mEltelixAccount.getName(), mEltelixAccount.getPwd(),
                new EltelixAsmack.AsmackRegisterListener() {

                    @Override
                    public void onRegisterStart() {

                    }

                    @Override
                    public void onRegisterSucceed(EltelixAccount eltelixAccount) {
                        MyLog.d(TAG, "XmppConnServerRegister2 onRegisterSucceed");
                        MyLog.d(TAG, "onRegisterSucceed");
                        ECApplication.mXmppSupProcessor.onXmppLoginSucceed();
                        // Marks this session as a first login for other code that reads the flag.
                        isFirstLogin = true;

                        // 订阅主门通
                        if (ECApplication.getMainMentong() > 0) {
                            EltelixAsmack.getInstance().subscribeMenTongNotify(ECApplication.getMainMentong());
                        }

                        if (CurrentAccountInfoSharePreferce.setCurrentEltelixId(mEltelixAccount.getName())) {
                            // 注册的帐号有变化, 重置数据库名
                            DBManager.resetCurrentDbName(mEltelixAccount.getName());
                        }
                        // The password saved here comes from the account the register callback
                        // returns, not from the one submitted.
                        CurrentAccountInfoSharePreferce.setCurrentEltelixPwd(eltelixAccount.getPwd());

                        // 云通讯--->login
                        SDKHelper.getInstance().initAndLogin();

                        //数据库处理
                        long eltelixId = Long.parseLong(mEltelixAccount.getName());
                        AppAccountEntity entity = new AppAccountEntity();
                        entity.setEltelixId(eltelixId);
                        entity.setEltelixPwd(eltelixAccount.getPwd());

                        entity.setDcode(mEltelixAccount.getJid());
                        entity.setAccountType(AccountEnum.AccountType.OWNER.getType());
                        AppAccountDBManager appAccountDBManager = new AppAccountDBManager();
                        appAccountDBManager.insertOrUpdate_AppAccount(entity);
                        // 自动登录闹钟
                        setPingServer(120);

                        // 首次登录初始化文件路径
                        FilePathConstant.initLocalEltelixPath();
                        // Local paths are prepared on every successful registration, whatever
                        // mFromLogin holds.
                        FilePathConstant.initTengXunYunPath(ECApplication.app_context);

                        // Only instances built with credentials send the "login.sucess" broadcast.
                        if (mFromLogin) {
                            ECApplication.app_context.sendBroadcast(new Intent("login.sucess"));
                            FilePathConstant.initLocalEltelixPath();
                            FilePathConstant.initTengXunYunPath(ECApplication.app_context);
                        }
                        DialogUtils.closeLoadingDialog();
                        // Closes the registration screen through its static instance when one is
                        // present.
                        RegisterActivity registerActivity = RegisterActivity.instance;
                        if (registerActivity != null) {
                            registerActivity.finish();
                        }


                        // Same routing as in the login path: chat bodies clear isDelay, and
                        // headline messages go through parseXmlData before
                        // GlobalMessageService.separateMsgType.
                        EltelixAsmack.getInstance().addChatAndNotifyMsgListener(new EltelixMsgListener() {

                            @Override
                            public void processMessageJson(String msgJson) {
                            }

                            @Override
                            public void processMessage(Message msg) {
                                Log.d(TAG, "rev-global msg: " + msg);
                                Message.Type type = msg.getType();
                                String bodyJsonStr = null;
                                if (type == Message.Type.chat) {
                                    bodyJsonStr = msg.getBody();
                                    isDelay = false;
                                    Log.e(TAG, "bodyJsonStr(chat): " + bodyJsonStr);
                                } else if (type == Message.Type.headline) {
                                    bodyJsonStr = parseXmlData(msg);
                                    if (ECApplication.DEBUG) {
                                        Log.e(TAG, "bodyJsonStr(headline): " + bodyJsonStr);
                                    }
                                }

                                GlobalMessageService.separateMsgType(bodyJsonStr, isDelay);
                            }

                            @Override
                            public void processPresence(Presence presence) {
                            }

                            @Override
                            public void processNotifyJson(String notifyJson) {
                            }

                            @Override
                            public void processUpdateVCard(String VCardJson) {
                            }

                            @Override
                            public void processUpdateVCard(EltelixAccountVCard eltelixAccountVCard) {

                            }
                        });
                    }

                    @Override
                    public void onRegisterFailed(Exception e) {
                        ToastUtil.showMessage(R.string.xmpp_connect_failed);
                        DialogUtils.closeLoadingDialog();
                        // Registration failure reports to the support processor through the same
                        // login-failed hook.
                        ECApplication.mXmppSupProcessor.onXmppLoginFailed();
                        MyLog.d(TAG, "XmppConnServerRegister2 onRegisterFailed:" + e.getMessage());
                    }
                }, new EltelixAsmack.AsmackConnectionListener() {
                    @Override
                    public void connected(XMPPConnection connection) {
                        MyLog.d(TAG, "XmppConnServerRegister2 connected");
                    }

                    @Override
                    public void reconnectionSuccessful() {
                        MyLog.d(TAG, "XmppConnServerRegister2 reconnectionSuccessful");
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        ToastUtil.showMessage(R.string.xmpp_reconnect_failed);
                        ECApplication.mXmppSupProcessor.onXmppLoginFailed();
                        MyLog.d(TAG, "XmppConnServerRegister2 reconnectionFailed:" + e.getMessage());
                    }

                    @Override
                    public void reconnectingIn(int remainCount) {
                        MyLog.d(TAG, "XmppConnServerRegister2 reconnectingIn:" + remainCount);
                    }

                    @Override
                    public void connectionClosedOnError(Exception e) {
                        MyLog.d(TAG, "XmppConnServerRegister2 connectionClosedOnError:" + e.getMessage());
                        // Same conflict check as in the login path; a replaced connection leads to
                        // a disconnect and a fresh login, not a new registration.
                        boolean isConflict = "stream:error (conflict) text: Replaced by new connection".equals(e.getMessage());
                        if (isConflict) {
                            XmppLoginRunnable.xmppDisconnect();
                            ThreadPool.mExecutorService.execute(new XmppLoginRunnable(false));
                            MyLog.d(TAG, "XmppConnServerRegister2 connectionClosedOnError and reconnect");
                        }
                    }

                    @Override
                    public void connectionClosed() {
                        MyLog.d(TAG, "XmppConnServerRegister2 connectionClosed");
                    }

                    @Override
                    public void authenticated(XMPPConnection connection, boolean authenticatedFlag) {
                        MyLog.d(TAG, "XmppConnServerRegister2 authenticated");
                    }

                });
    }

    /**
     * 设置自动登录时间
     */
    public static void setPingServer(int delaySec) {
        // Schedules a single wakeup broadcast with action "ping_xmpp" delaySec seconds from now,
        // e.g. 120 gives 120000 ms. Any earlier pending intent is cancelled first so only one
        // alarm is pending. delaySec * 1000 is int arithmetic, so values above 2147483 wrap
        // around.
        Intent intent = new Intent("ping_xmpp");
        if (ECApplication.pingPendingIntent != null) {
            ECApplication.pingPendingIntent.cancel();
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent identity on every
        // call, kept in ECApplication so the next call can cancel it.
        ECApplication.pingPendingIntent = PendingIntent.getBroadcast(ECApplication.app_context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ECApplication.app_context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set schedules a single firing; the next alarm is set only if this method is
        // called again.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySec * 1000, ECApplication.pingPendingIntent);
    }

    private static void setServerIP() {
        // Guards against pushing a null host into the shared constant.
        if (SERVER_IP != null) {
            EltelixAsmackConstant.SERVER_IP = SERVER_IP;
        }
    }

    /**
     * 获取本地IP
     *
     * @return ip
     */
    private static String getLocalHostIp() {
        // Walks every network interface and returns the first address that is not loopback and is
        // IPv4. It returns the empty string when none is found or listing the interfaces throws
        // SocketException.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            MyLog.d(TAG, "获取本地IP失败");
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 获取密码
     *
     * @param p 9到10位的编号
     * @return 密码, 编号无效时为null
     */
    public String getXmppPwd(String p) {
        // Input must have 9 or 10 characters, otherwise the result is null. Trace for "123456789":
        // the char codes 49 to 57 sum to 477, multiplying by '1' (49) and '2' (50) gives 1168650,
        // and its digit codes sum to c = 363. That is outside 'a'..'z', so news stays "@" and the
        // zeros are replaced, giving "116865@". For any all-digit input the product has at least
        // six digits, so c is at least 288 and the letter branch is never taken.
        if (p == null || p.length() > 10 || p.length() < 9)
            return null;
        int sum = 0;
        for (int i = 0; i < p.length(); i++) {
            sum += p.charAt(i);// ASCII码
        }
        Log.d("", sum + "");
        // int arithmetic; for digit input the product stays below about 1.9 million, so it cannot
        // overflow.
        sum = sum * p.charAt(0) * p.charAt(1);
        Log.d("", sum + "");
        String p1 = sum + "";
        int c = 0;
        for (int i = 0; i < p1.length(); i++) {
            c = c + p1.charAt(i);
        }
        String news = "@";
        if (c >= 'a' && c <= 'z') {
            news = "@" + ((char) c) + "!";
        }
        // replaceAll treats "0" as a regex, which here matches only the literal zero character.
        p1 = p1.replaceAll("0", news);
        Log.d("", p1 + "");
        return p1;
    }

    /**
     * xmpp登出
     */

    public static void xmppDisconnect() {
        // Asks the connection to close when it is still connected, then polls once a second until
        // isConnected turns false. The caller's thread is blocked for that whole time.
        if (EltelixAsmack.xmppConnection != null && EltelixAsmack.xmppConnection.isConnected()) {
            EltelixAsmack.xmppConnection.disconnect();
            MyLog.d(TAG, "call xmppDisconnect");
        }
        // 等待xmpp自动退出
        while (EltelixAsmack.xmppConnection != null && EltelixAsmack.xmppConnection.isConnected()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                MyLog.d(TAG, "xmppDisconnect:Thread.sleep(1000) InterruptedException");
                // An interrupt ends the wait early: the failure is reported and the method returns
                // without clearing xmppConnection.
                ECApplication.mXmppSupProcessor.onXmppLoginFailed();
                return;
            }
        }
        // Cleared only after the wait, so later code sees no connection object once the disconnect
        // is done.
        EltelixAsmack.xmppConnection = null;
    }
}
