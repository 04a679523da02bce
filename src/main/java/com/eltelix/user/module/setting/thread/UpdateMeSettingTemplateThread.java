/*
 * Finishes a settings-template request on the UI side: for an add it passes the failure flag to
 * SelectActivity's FailFinish, and unless the request failed it hands the template list to
 * QueryMtTemplateActivity's updateUI.
 */
package com.eltelix.user.module.setting.thread;

import com.eltelix.user.bean.MTSettingTemplateEntity;
import com.eltelix.user.module.jiaju.activity.SelectActivity;
import com.eltelix.user.module.setting.activity.QueryMtTemplateActivity;

import java.util.List;

public class UpdateMeSettingTemplateThread implements Runnable {

    List<MTSettingTemplateEntity> list;
    boolean isAdd = false;
    boolean isfail = false;

    public UpdateMeSettingTemplateThread(
            List<MTSettingTemplateEntity> list, boolean isAdd,
            boolean isfail) {
        this.list = list;
        this.isAdd = isAdd;
        this.isfail = isfail;
    }

    @Override
    public void run() {
        if (isAdd) {
            SelectActivity.getSelectActivity().FailFinish(isfail);
        }
        // Runs after the add step, so an add that succeeds does both.
        if (!isfail) {
            QueryMtTemplateActivity.getInstance().updateUI(list);
        }
    }

}
