/*
 * One shared instance wraps an OrientationEventListener bound to the activity given to start. The
 * listener holds that activity, so stop or ClearInstance must be called when the activity goes
 * away. mOrientation records the last orientation applied and is seeded from the current
 * configuration, so the first sensor reading acts only if it differs. setOrientation changes that
 * record without rotating the screen.
 */
package com.eltelix.user.yuntongxun.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Follows the device rotation (sensor) for a video-call screen: when the device turns to portrait,
 * landscape or reverse landscape, it sets that orientation on the activity and tells the activity
 * through OrientationChangeListener.changed(ActivityInfo.SCREEN_ORIENTATION_*).
 */
public class ScreenOrientationUtil {

    public interface OrientationChangeListener {
        void changed(int orientation);
    }

    private static ScreenOrientationUtil mInstance;

    private OrientationEventListener mListener;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public static ScreenOrientationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenOrientationUtil();
        }
        return mInstance;
    }

    public static void ClearInstance() {
        if (mInstance != null) {
            mInstance.stop();
            mInstance = null;
        }
    }

    public void start(final Activity activity) {
        // Disables any previous listener so that only one is ever active.
        stop();
        // The configuration reports only landscape or portrait, so a screen in reverse landscape
        // starts out recorded as landscape.
        mOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                int orientation;
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                } else if (degrees > 315 || degrees < 45) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 225 && degrees < 315) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (degrees > 45 && degrees < 135) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                // Only an actual change rotates the screen and calls back, so steady readings do
                // nothing.
                if (orientation != mOrientation) {
                    mOrientation = orientation;
                    activity.setRequestedOrientation(orientation);
                    // The activity hears of the change only if it implements the interface.
                    if (activity instanceof OrientationChangeListener) {
                        ((OrientationChangeListener) activity).changed(orientation);
                    }
                }
            }
        };
        mListener.enable();
    }

    public void stop() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public boolean isPortrait() {
        return mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
