package com.eltelix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.user.constant.AccountContacts;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.runnable.XmppLoginRunnable;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import java.util.Random;
import java.util.function.BooleanSupplier;

/** The part of Android that Robolectric leaves to the tests: it records started services but runs none. */
public final class AppHost {
    private AppHost() {
    }

    /** Runs each service the app started, resolved through the manifest as Android does. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                if (android.app.IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class) cls, intent).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass for the main looper, and the started services run, until cond holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            runStartedServices();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the app started last, built and resumed as Android would. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Before a test: the host's task list shows the app in front, as it is while the user works in it,
     * and crashes on the app's threads are printed before the app's own crash handler takes them.
     */
    public static void appInFront() {
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            if (crashHandler != null) {
                crashHandler.uncaughtException(thread, e);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, "com.eltelix.user.activity.MainFragmentActivity");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        com.eltelix.user.module.setting.activity.QueryMtTemplateActivity.mList.clear();
        // the house pages are one per process: a new main screen must not get those of an earlier test's
        try {
            java.lang.reflect.Field home = com.eltelix.user.module.jiaju.fragment.FragmentHome.class.getDeclaredField("mFragmentHome");
            java.lang.reflect.Field light = com.eltelix.user.module.menLightingSet.LightFragment.class.getDeclaredField("mLightFragment");
            for (java.lang.reflect.Field page : new java.lang.reflect.Field[] {home, light}) {
                page.setAccessible(true);
                page.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number no earlier run has registered. */
    public static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** True once the app is logged in as this account and has stored it. */
    public static boolean loggedIn(long eltelixId) {
        return EltelixAsmack.xmppConnection != null && EltelixAsmack.xmppConnection.isAuthenticated()
                && String.valueOf(eltelixId).equals(CurrentAccountInfoSharePreferce.getCurrentEltelixId())
                && new AppAccountDBManager().query_AppAccount() != null;
    }

    /** Registers a new account through the app's own registration, logged in when this returns. */
    public static long registerNewAccount() {
        long id = AccountContacts.mobileToSn2(newPhone());
        // the start-up login task sees the account this creates: let the start-up tasks end first, as before a user types
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) ThreadPool.mExecutorService;
        int[] idleChecks = {0};
        // idle on two checks in a row: a task just taken from the queue is not yet counted as active
        waitFor("the start-up tasks", 10000, () -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                ? ++idleChecks[0] : (idleChecks[0] = 0)) >= 2);
        ThreadPool.mExecutorService.execute(
                new XmppLoginRunnable(true, id, ApplicationContacts.getXmppPwd(String.valueOf(id))));
        // the ping alarm is set once the account row is stored: reading the new database before that races the
        // app's own first open of it (each DBManager is a new helper, both would create the tables)
        waitFor("the new account to log in", 20000, () -> ECApplication.pingPendingIntent != null && loggedIn(id));
        return id;
    }

    /** Ends the XMPP session. */
    public static void disconnect() {
        XmppLoginRunnable.xmppDisconnect();
    }

    /** After a test: the session ends and the app forgets the account, as a new install in a new process. */
    public static void endProcess() {
        ThreadPool.mExecutorService.shutdownNow();
        ThreadPool.mExecutorService = java.util.concurrent.Executors.newFixedThreadPool(20);
        disconnect();
        CurrentAccountInfoSharePreferce.setCurrentEltelixId("");
        CurrentAccountInfoSharePreferce.setCurrentEltelixPwd("");
        ECApplication.setMainMentong(0);
        ECApplication.pingPendingIntent = null;
        com.eltelix.wifiConnectClient.wifiClient.Configure.unregisterReceiver(ECApplication.app_context);
        try {
            java.lang.reflect.Field account = XmppLoginRunnable.class.getDeclaredField("mEltelixAccount");
            account.setAccessible(true);
            account.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Binds doorbell sn (reset to its defaults) to the logged-in account as adding a doorbell ends: the role screen
     * sends the bind with the invite code, and the reply stores the doorbell with its two local switches.
     */
    public static void bindDoorbell(long sn) {
        StandInsClient.doorbell("/reset?sn=" + sn);
        android.os.Bundle roles = new android.os.Bundle();
        roles.putStringArrayList("groupName", new java.util.ArrayList<>(java.util.Arrays.asList("proprietor")));
        roles.putIntArray("groupId", new int[] {3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.eltelix.user.module.setting.activity.ChooseRolesActivity.class)
                .putExtra("rolesBundle", roles).putExtra("friendJID", sn + "@auto.vendor.example");
        Robolectric.buildActivity(com.eltelix.user.module.setting.activity.ChooseRolesActivity.class, intent)
                .setup().get().AddMentong(0, "123456");
        waitFor("the doorbell to be bound", 20000, () -> new com.eltelix.db.dbManager.DevicesDBManager()
                .queryValidDevicesBySn(sn, true) == sn && new com.eltelix.db.dbManager.FriendListDBManager().getFriend(sn) != null);
    }
}
