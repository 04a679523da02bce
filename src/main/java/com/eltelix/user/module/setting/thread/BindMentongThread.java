/*
 * Handles a friend-related XMPP response on whatever thread runs it, choosing one of three actions
 * by request type. For "unbindMT" it asks the live AdministrationActivity to unbind the friend,
 * for "proprietor_query" it opens FriendListActivity, and for "proprietor_unbindMT" it broadcasts
 * the friend list under a fixed action. Both list paths flatten the FriendEntity list into four
 * parallel string lists inside a Bundle, and a "havaData" flag tells the receiver whether that
 * Bundle was attached.
 */
package com.eltelix.user.module.setting.thread;

import android.content.Intent;
import android.os.Bundle;

import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.module.setting.activity.AdministrationActivity;
import com.eltelix.user.module.setting.activity.FriendListActivity;
import com.eltelix.user.xmpp.request.MTFriendRequest;

import java.util.ArrayList;
import java.util.List;

public class BindMentongThread implements Runnable {
    MTFriendRequest request;

    public BindMentongThread(MTFriendRequest req) {
        request = req;
    }

    public void run() {
        // The text before the first '@' of the responder JID must be a decimal number:
        // "12345@host" yields 12345, while a non-numeric prefix makes Long.parseLong throw
        // NumberFormatException.
        String[] tmp = request.getResJid().split("@");
        long friendEltelixId = Long.parseLong(tmp[0]);
        if (request.getRequestType().equals("unbindMT")) {
            // Relies on AdministrationActivity.instance being set when this runs.
            AdministrationActivity.instance.UnbindMentong(friendEltelixId);
        } else if ("proprietor_query".equals(request.getRequestType())) {
            List<FriendEntity> mFriendList = request.getmFriendList();
            Intent launchIntent = new Intent(ECApplication.app_context, FriendListActivity.class);
            if (mFriendList != null) {
                // Index i of each of the four lists describes the same friend, so receivers must
                // read them by position; ids become strings because the Bundle holds string lists.
                ArrayList<String> roleInCnNames = new ArrayList<String>();
                ArrayList<String> friendJids = new ArrayList<String>();
                ArrayList<String> friendPicNames = new ArrayList<String>();
                ArrayList<String> friendEltelixIds = new ArrayList<String>();
                int positon = 0;
                for (FriendEntity current : mFriendList) {
                    roleInCnNames.add(current.getRoleInCnName());
                    friendJids.add(current.getFriendJid());
                    friendPicNames.add(current.getFriendPicName());
                    friendEltelixIds.add(String.valueOf(current.getFriendEltelixId()));
                    ++positon;
                }

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("roleInCnNames", roleInCnNames);
                bundle.putStringArrayList("friendJids", friendJids);
                bundle.putStringArrayList("friendPicNames", friendPicNames);
                bundle.putStringArrayList("friendEltelixIds", friendEltelixIds);

                launchIntent.putExtra("Bundle", bundle);
                launchIntent.putExtra("havaData", true);
            } else {
                launchIntent.putExtra("havaData", false);
            }
            // The responder JID is attached whether or not a list came back.
            launchIntent.putExtra("friendJID", request.getResJid());
            // The Intent is started from the application context rather than an Activity, so
            // Android requires the new-task flag.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ECApplication.app_context.startActivity(launchIntent);
        } else if ("proprietor_unbindMT".equals(request
                .getRequestType())) {
            // Instead of opening a screen, this case hands the same Bundle layout to any receiver
            // registered for this action.
            Intent intent = new Intent("com.eltelix.user.proprietor_query");
            List<FriendEntity> mFriendList = request.getmFriendList();
            if (mFriendList != null) {
                ArrayList<String> roleInCnNames = new ArrayList<String>();
                ArrayList<String> friendJids = new ArrayList<String>();
                ArrayList<String> friendPicNames = new ArrayList<String>();
                ArrayList<String> friendEltelixIds = new ArrayList<String>();
                for (FriendEntity current : mFriendList) {
                    roleInCnNames.add(current.getRoleInCnName());
                    friendJids.add(current.getFriendJid());
                    friendPicNames.add(current.getFriendPicName());
                    friendEltelixIds.add(String.valueOf(current.getFriendEltelixId()));
                }

                // 将朋友列表传给主界面
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("roleInCnNames", roleInCnNames);
                bundle.putStringArrayList("friendJids", friendJids);
                bundle.putStringArrayList("friendPicNames", friendPicNames);
                bundle.putStringArrayList("friendEltelixIds", friendEltelixIds);

                intent.putExtra("Bundle", bundle);
                intent.putExtra("havaData", true);
            } else {
                mFriendList = new ArrayList<FriendEntity>();
                intent.putExtra("havaData", false);
            }
            // Sent even when no list came back, with havaData false and no Bundle extra.
            ECApplication.app_context.sendBroadcast(intent);
        }
    }
}
