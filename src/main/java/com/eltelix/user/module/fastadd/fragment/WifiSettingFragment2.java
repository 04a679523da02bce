/*
 * Shows the same Wi-Fi setup step and layout as WifiSettingFragment, but reports through
 * WifiSettingListener2 and blanks the return label. Scanning sets ECApplication.mIsFastAdd and
 * starts CaptureActivity from the host activity with request code 100, so the result reaches the
 * activity's onActivityResult. onActivityResultWifiSetting then passes that Intent unchanged to
 * ScanResultUtils.HandleScanResult. Previous-step and return taps go to the host, and return also
 * clears the flag.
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

public class WifiSettingFragment2 extends Fragment implements View.OnClickListener{
    private View mFragmentView;
    private WifiSettingListener2 listener;

    private Button btn_scan;
    private Button btn_pre_step;
    private TextView return_pre;

    public static final String TAG = WifiSettingFragment2.class.getSimpleName();

    /**
     * Nothing in this class sets this field to null, so getInstance keeps returning this first
     * instance.
     */
    private static WifiSettingFragment2 mFragmentHome = new WifiSettingFragment2();

    public WifiSettingFragment2() {

    }

    public static WifiSettingFragment2 getInstance() {
        if (mFragmentHome == null) {
            mFragmentHome = new WifiSettingFragment2();
        }
        return mFragmentHome;
    }
    public interface WifiSettingListener2{
        public void WifiSettingToFinish2();
        public void WifiSettingPre2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.activity_wifi_setting,null);
        initView();
        return mFragmentView;
    }

    public void initView() {
        // Throws ClassCastException if the host does not implement WifiSettingListener2.
        listener = (WifiSettingListener2) getActivity();
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        return_pre.setOnClickListener(this);
        // Replaces the layout's label with spaces after the click listener is attached; taps still
        // reach onClick.
        return_pre.setText("     ");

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
                    listener.WifiSettingToFinish2();
                    // Cleared after the host is told to finish, and only when a listener is set.
                    ECApplication.mIsFastAdd = false;
                }
                break;
            case R.id.btn_scan: //跳到扫描页面
                ECApplication.mIsFastAdd = true;
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Launched from the activity, so the request code 100 result arrives there, not in
                // this fragment's onActivityResult.
                getActivity().startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.btn_pre_step: //上一步
                if (listener != null) {
                    listener.WifiSettingPre2();
                }
                break;
        }
    }
    //二维码扫描回调处理
    public void onActivityResultWifiSetting(int requestCode, int resultCode, Intent data, Context context){
        // The request and result codes are not read; only the Intent and the Context are passed
        // on.
        ScanResultUtils sc = new ScanResultUtils();
        sc.HandleScanResult(data,context);
    }


}
