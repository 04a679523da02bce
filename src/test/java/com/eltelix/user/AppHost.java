package com.eltelix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Lets the main looper and the started services run until cond holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            SystemClock.sleep(0);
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
}
