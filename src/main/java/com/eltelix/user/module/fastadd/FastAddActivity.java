/*
 * Shows three add options and a return button. The first option closes any open
 * InstallVideoActivity and starts a new one with haveMentong set to true. The other two open
 * InputDeviceSnActivity with type 3 or 7 only when the friend table holds at least one entry, and
 * show a toast otherwise. The return button finishes the listed flow screens through their static
 * instance fields and then this one. The system back key only clears ECApplication.mIsFastAdd
 * before leaving.
 */
package com.eltelix.user.module.fastadd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.ToastUtil;

import java.util.List;

public class FastAddActivity extends FragmentActivity implements View.OnClickListener {

    private TextView return_pre;
    private TextView tv_add_mentong;
    private TextView tv_add_switch;
    private TextView tv_add_gas;

    /**
     * getInstance returns this statically built object, not the running activity, which is held in
     * instance from onCreate until onDestroy.
     */
    private static FastAddActivity activity = new FastAddActivity();
    public static FastAddActivity instance;
    private static boolean hasData = false;

    public static FastAddActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        instance = this;
        initViews();
    }

    public void initViews() {

        return_pre = (TextView) findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);
        tv_add_mentong = (TextView) findViewById(R.id.tv_add_mentong);
        tv_add_mentong.setOnClickListener(this);
        tv_add_switch = (TextView) findViewById(R.id.tv_add_switch);
        tv_add_switch.setOnClickListener(this);
        tv_add_gas = (TextView) findViewById(R.id.tv_add_gas);
        tv_add_gas.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_mentong:
                // Finishing an open copy first leaves only the newly started InstallVideoActivity
                // in the flow.
                if (InstallVideoActivity.instance != null)
                    InstallVideoActivity.instance.finish();
                Intent intentMentong = new Intent(FastAddActivity.this, InstallVideoActivity.class);
                intentMentong.putExtra("haveMentong", true);
                startActivity(intentMentong);
                break;

            case R.id.tv_add_switch:
                // The switch and gas options both require checkHasMenTong to be true. If it is
                // not, the toast asks the user to bind first.
                if (checkHasMenTong()) {
                    Intent intent = new Intent(FastAddActivity.this, InputDeviceSnActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("fastadddevice", true);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage("请先绑定门童");
                }

                break;

            case R.id.tv_add_gas:
                if (checkHasMenTong()) {
                    Intent intent = new Intent(FastAddActivity.this, InputDeviceSnActivity.class);
                    intent.putExtra("type", 7);
                    intent.putExtra("fastadddevice", true);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage("请先绑定门童");
                }
                break;
            case R.id.return_pre:
                // Each screen is finished only if its instance field is set. Unlike onBackPressed,
                // this path leaves ECApplication.mIsFastAdd unchanged.
                if (InstallVideoActivity.instance != null) {
                    InstallVideoActivity.instance.finish();
                }
                if (ScanQCodeActivity.instance != null) {
                    ScanQCodeActivity.instance.finish();
                }
                if (FastAddRenameActivity.instance != null) {
                    FastAddRenameActivity.instance.finish();
                }
                if (InputDeviceSnActivity.instance != null) {
                    InputDeviceSnActivity.instance.finish();
                }

                if (SendPwdSucessActivity.instance != null) {
                    SendPwdSucessActivity.instance.finish();
                }
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Cleared so that other screens do not try to finish a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * Returns true when getAllFriend gives a non-empty list; null or empty gives false.
     */
    public boolean checkHasMenTong() {
        FriendListDBManager dbManager = new FriendListDBManager();
        List<FriendEntity> list = dbManager.getAllFriend();
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        ECApplication.mIsFastAdd = false;
        super.onBackPressed();
    }
}
