/*
 * Shows the fast-add device menu and routes each tap. One item sets ECApplication.mIsFastAdd and
 * hands off to the host through AddListener. Two items open InputDeviceSnActivity with a device
 * type code, but only after checkHasMenTong finds at least one stored FriendEntity; otherwise only
 * a toast appears. The return item asks the host to finish. The host activity must implement
 * AddListener, because initView casts getActivity() to it. The other fast-add fragments also set
 * or clear the same static flag.
 */
package com.eltelix.user.module.fastadd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltelix.db.dbManager.FriendListDBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.module.fastadd.InputDeviceSnActivity;
import com.eltelix.user.utils.ToastUtil;

import java.util.List;

public class AddFragment extends Fragment implements View.OnClickListener {
    private View mFragmentView;
    private AddListener listener;

    private TextView return_pre;
    private TextView tv_add_mentong;
    private TextView tv_add_switch;
    private TextView tv_add_gas;

    public static final String TAG = AddFragment.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance returns this same fragment until it is
     * destroyed. The field is cleared in onDestroy, and getInstance then creates a new one.
     */
    private static AddFragment mFragmentAdd = new AddFragment();

    public AddFragment() {

    }

    /**
     * Returns the shared instance, building a new one only when onDestroy has cleared the previous
     * one.
     */
    public static AddFragment getInstance() {
        if (mFragmentAdd == null) {
            mFragmentAdd = new AddFragment();
        }
        return mFragmentAdd;
    }
    /**
     * Implemented by the host activity: toBandMenTong is called with true from a tap here, and
     * AddToFinish is called when the return item is tapped.
     */
    public interface AddListener{
        public void toBandMenTong(boolean fromonClick);
        public void AddToFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout's root layout parameters are not applied; the inflated view
        // is kept so initView can look up its children.
        mFragmentView = inflater.inflate(R.layout.activity_add_device,null);
        initView();
        return mFragmentView;
    }

    public void initView() {
        // Throws ClassCastException if the host does not implement AddListener; the listener stays
        // tied to the activity present when the view was created.
        listener = (AddListener) getActivity();
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);

        tv_add_mentong = (TextView) mFragmentView.findViewById(R.id.tv_add_mentong);
        tv_add_mentong.setOnClickListener(this);

        tv_add_switch = (TextView) mFragmentView.findViewById(R.id.tv_add_switch);
        tv_add_switch.setOnClickListener(this);

        tv_add_gas = (TextView) mFragmentView.findViewById(R.id.tv_add_gas);
        tv_add_gas.setOnClickListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance, destroyed after getInstance has built a
        // newer one, from clearing the newer one.
        if (mFragmentAdd == this) {
            mFragmentAdd = null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_mentong:
                // Set before notifying the host, so anything the host runs in toBandMenTong
                // already sees the flag as true.
                ECApplication.mIsFastAdd = true;
                if (listener != null) {
                    listener.toBandMenTong(true);
                }
                break;
            case R.id.tv_add_switch:
                boolean hasMenTong = checkHasMenTong();
                if (!hasMenTong) {
                    // With no stored friend entry nothing is launched; only the toast shows.
                    ToastUtil.showMessage("请先绑定门童");
                } else {
                    Intent intent = new Intent(getActivity(), InputDeviceSnActivity.class);
                    // The extras type 3 here and type 7 for the gas item, plus fastadddevice=true,
                    // are all that distinguish the two launches of InputDeviceSnActivity.
                    intent.putExtra("type",3);
                    intent.putExtra("fastadddevice",true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_add_gas:
                boolean hasManTongs = checkHasMenTong();
                if (!hasManTongs) {
                    ToastUtil.showMessage("请先绑定门童");
                } else {
                    Intent intent = new Intent(getActivity(), InputDeviceSnActivity.class);
                    intent.putExtra("type",7);
                    intent.putExtra("fastadddevice",true);
                    startActivity(intent);
                }
                break;
            case R.id.return_pre:
                if (listener != null) {
                    listener.AddToFinish();
                }
                break;
        }
    }
    public boolean checkHasMenTong(){
        // Builds a new manager and reads every friend entry on each call. A null or empty list
        // gives false; for example, one stored entry gives true.
        FriendListDBManager manager = new FriendListDBManager();
        List<FriendEntity> allFriend = manager.getAllFriend();
        if(allFriend != null && allFriend.size() > 0) {
            return true;
        }
        return false;
    }
}
