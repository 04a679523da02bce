/*
 * Handles the step where the user scans a QR code, and checks the scanned JSON before passing it
 * on. The scan button starts CaptureActivity from the host activity with request code 200, so the
 * result arrives in the activity's onActivityResult, and onActivityResultBandMentong takes that
 * Intent afterwards. The result's id is compared with two DeviceEnum type ids. Either match hands
 * the whole Intent to ScanResultUtils.HandleScanResult, and the MENDONG match shows a toast first.
 * Any other id, or text that does not parse, only shows an error toast. Return notifies
 * BandMentongListener and clears ECApplication.mIsFastAdd.
 */
package com.eltelix.user.module.fastadd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.utils.ScanResultUtils;
import com.eltelix.user.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BandMentongFragment extends Fragment  implements View.OnClickListener{
    private View mFragmentView;
    private BandMentongListener listener;

    private Button btn_scan;
    private TextView return_pre;

    public static final String TAG = BandMentongFragment.class.getSimpleName();

    private static BandMentongFragment mFragmentBandMentong = new BandMentongFragment();

    public BandMentongFragment() {

    }

    /**
     * Nothing reassigns the static field, since onDestroy here leaves it set, so the same object
     * is returned for the life of the process.
     */
    public static BandMentongFragment getInstance() {
        return mFragmentBandMentong;
    }
    public interface BandMentongListener{
        public void BandMentongtoFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.activity_band_mentong,null);
        initView();
        return mFragmentView;

    }

    public void initView() {
        // Throws ClassCastException if the host activity does not implement BandMentongListener.
        listener = (BandMentongListener) getActivity();
        return_pre = (TextView) mFragmentView.findViewById(R.id.return_pre);
        // Blanks the label with spaces; the view is still clickable and still sends return taps.
        return_pre.setText("   ");
        return_pre.setOnClickListener(this);
        btn_scan = (Button) mFragmentView.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping these references lets the destroyed views and the old activity be released
        // while the static instance lives on; onCreateView sets them again on the next use.
        listener = null;
        mFragmentView = null;
        btn_scan = null;
        return_pre = null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_pre:
                if (listener != null) {
                    listener.BandMentongtoFinish();
                    // The flag is cleared only when a listener is set, that is, after initView has
                    // run.
                    ECApplication.mIsFastAdd = false;
                }
                break;
            case R.id.btn_scan: //跳到扫描页面
                ECApplication.mIsFastAdd = true;
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 200 differs from the 100 used by the wifi-setting fragments, so the
                // two scans can be told apart.
                getActivity().startActivityForResult(openCameraIntent, 200);

                break;
        }
    }
    //二维码扫描回调处理
    public void onActivityResultBandMentong(int requestCode, int resultCode, Intent data){
        // Expects the decoded text under the result key, in the form of a JSON object whose id
        // field is an integer.
        Bundle bundle = data.getExtras();
        String scanResult = bundle.getString("result");
        //处理扫描结果（二维码中含有的内容在result中）
        try {
            // Text that is not JSON, or an id that is missing or not an integer, throws
            // JSONException and ends in the catch branch's error toast.
            JSONObject jb = new JSONObject(scanResult);
            int id = jb.getInt("id");
            if (id == DeviceEnum.DeviceType.MENDONG.getDeviceTypeId()) { //门童未绑定
                ToastUtil.showMessage("您的门童还未绑定wifi，请先进行wifi连接");
                ScanResultUtils scanResultUtils = new ScanResultUtils();
                scanResultUtils.HandleScanResult(data,getActivity());
            } else if (id == DeviceEnum.DeviceType.MENTONG.getDeviceTypeId()) { //门童已绑定
                ScanResultUtils scanResultUtils = new ScanResultUtils();
                scanResultUtils.HandleScanResult(data,getActivity());
            } else {
                ToastUtil.showMessage("二维码识别失败，请扫描门童上二维码");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMessage("二维码识别失败，请扫描门童上二维码");
        }
    }
}
