/*
 * Tells the current VoiceSettingActivity instance to apply its result by calling UpdateResult.
 */
package com.eltelix.user.module.setting.thread;

import com.eltelix.user.module.setting.activity.VoiceSettingActivity;

public class UpdateVoiceSettingThread implements Runnable {

    @Override
    public void run() {
        VoiceSettingActivity.getInstance().UpdateResult();
    }

}
