/*
 * Reacts to an invite-code check response by calling checkInviteCodeOk on the current
 * AdministrationActivity instance with the full responder JID.
 */
package com.eltelix.user.module.setting.thread;

import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.xmpp.request.InviteCodeCheckRequest;

public class CheckInviteCodeThread implements Runnable {

    InviteCodeCheckRequest request;

    public CheckInviteCodeThread(InviteCodeCheckRequest req) {
        this.request = req;
    }

    @Override
    public void run() {
        // Long.parseLong throws on a non-numeric JID prefix, so such a response stops here before
        // the activity is called.
        String[] tmp = request.getResJid().split("@");
        long friendEltelixId = Long.parseLong(tmp[0]);
        AdministrationActivity.instance.checkInviteCodeOk(request.getResJid());
    }

}
