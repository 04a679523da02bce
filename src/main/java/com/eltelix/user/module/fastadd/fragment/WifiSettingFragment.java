/*
 * Shows the Wi-Fi setup step with a scan button, a previous-step button and a return item.
 * Scanning sets ECApplication.mIsFastAdd and starts CaptureActivity from the host activity with
 * request code 100, so the result goes to the activity's onActivityResult.
 * onActivityResultWifiSetting then passes the returned Intent, without examining it, to
 * ScanResultUtils.HandleScanResult with the supplied Context. Previous and return go to
 * WifiSettingListener, and return also clears the flag.
 */
package com.eltelix.user.module.fastadd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.ScanResultUtils;

public class WifiSettingFragment extends Fragment implements View.OnClickListener {
    private View mFragmentView;
    private WifiSettingListener listener;

    private Button btn_scan;
    private Button btn_pre_step;
    private TextView return_pre;

    public static final String TAG = WifiSettingFragment.class.getSimpleName();

    /**
     * Nothing in this class sets this field to null, so getInstance keeps returning this first
     * instance.
     */
    private static WifiSettingFragment mFragmentHome = new WifiSettingFragment();

    public WifiSettingFragment() {

    }

    public static WifiSettingFragment getInstance() {
        if (mFragmentHome == null) {
            mFragmentHome = new WifiSettingFragment();
        }
        return mFragmentHome;
    }
    public interface WifiSettingListener{
        public void WifiSettingToFinish();
        public void WifiSettingPre();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.activity_wifi_setting,null);
        initView();
        return mFragmentView;
    }

    public void initView() {
        // Throws ClassCastException if the host does not implement WifiSettingListener.
        listener = (WifiSettingListener) getActivity();
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        // Blanks the label with spaces; the view is still clickable and still sends return taps.
        return_pre.setText("   ");
        return_pre.setOnClickListener(this);
        btn_scan = (Button) mFragmentView.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_pre_step = (Button) mFragmentView.findViewById(R.id.btn_pre_step);
        btn_pre_step.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_pre: //返回键
                if (listener != null) {
                    listener.WifiSettingToFinish();
                    // Cleared after the host is told to finish, and only when a listener is set.
                    ECApplication.mIsFastAdd = false;
                }
                break;
            case R.id.btn_scan: //跳到扫描页面
                // Set before the scanner starts, so the flag is already true by the time the scan
                // result is handled.
                ECApplication.mIsFastAdd = true;
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 100 is shared with WifiSettingFragment2 and differs from the 200
                // used by BandMentongFragment.
                getActivity().startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.btn_pre_step: //上一步
                if (listener != null) {
                    listener.WifiSettingPre();
                }
                break;
        }
    }
    //二维码扫描回调处理
    public void onActivityResultWifiSetting(int requestCode, int resultCode, Intent data, Context context){
        // Only data and context are used; requestCode and resultCode are not read here.
        ScanResultUtils sc = new ScanResultUtils();
        sc.HandleScanResult(data,context);
    }


}
