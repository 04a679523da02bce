package com.eltelix.user.module.setting.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.eltelix.asmackextension.xmpp.EltelixAsmack;
import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.enums.DeviceEnum;
import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.module.login.LoginActivity;
import com.eltelix.user.processor.XmppSupProcessor;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.ImageTools;
import com.eltelix.user.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Fragment4 extends Fragment implements View.OnClickListener {
    public static final String TAG = "Fragment4";
    /**
     * Single instance created when the class loads; getInstance always returns this same object,
     * so its fields, views and receiver belong to whichever activity last attached it.
     */
    private static final Fragment4 tab4 = new Fragment4();

    private View fragmentview;
    private TextView tv_name;
    private TextView tv_number;
    private ImageView iv_head;
    private TextView no_login;
    private ImageView iv_information_code;
    private MediaRecorder recorder;
    static int sextype = 0;
    static int accountType = 0;
    /**
     * nickname
     */
    public static String nickname = null;
    /**
     * hoocaid
     */
    static String eltelixId = null;
    /**
     * 是否存有服务器头像
     */
    public static String portraiturl = null;

    RelativeLayout rl_administration;// 事项管理
    RelativeLayout rl_information;// 个人信息
    RelativeLayout rl_richscan;// 扫一扫
    RelativeLayout rl_set_up;// 帐号与设置
    RelativeLayout rl_family_affections;// 亲人关怀
    RelativeLayout rl_machine;// 设备管理
    RelativeLayout rl_bracelet;// 手环管理
    RelativeLayout rl_mentong_set_up;// 门通管理
    RelativeLayout rl_menlight;// 门灯管理
    RelativeLayout rl_gaschazuo;// 燃气插座
    RelativeLayout rl_shuiliujiance;// 水浸探测
    RelativeLayout rl_qiti_alert;// 气体报警
    RelativeLayout rl_immediate_layout;// Immediate部分的布局

    private XmppSupProcessor.XmppLoginObserver mXmppLoginObserver = null;
    private XmppSupProcessor.XmppLoginObserver mNetConnectVideoObserver;

	/**
	 * 注册通知广播
	 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This branch only redisplays the static nickname and portraiturl. The sender must
            // have updated them already, because nothing is reloaded from the database here.
            if (intent.getAction() != null && intent.getAction().equals("com.eltelix.user.update.new.eltelixId")) {
                // The file is decoded twice, once to test and once to display. A missing or
                // undecodable file gives null, which falls back to the default icon.
                if (portraiturl != null && getLoacalBitmap(portraiturl) != null) {
                    iv_head.setImageBitmap(ImageTools.makeRoundCorner(getLoacalBitmap(portraiturl)));
                } else {
                    iv_head.setImageResource(R.drawable.icon_headportrait);
                }
                if (nickname != null) {
                    tv_name.setText(nickname);
                }
            } else if (intent.getAction() != null && intent.getAction().equals("com.eltelix.logout")) {
                nickname = null;
                // Name and number are hidden with transparent text and INVISIBLE, so they keep
                // their layout space. The QR image uses GONE and gives its space up.
                no_login.setVisibility(View.VISIBLE);
                no_login.setText("【未登录】");
                iv_head.setImageResource(R.drawable.icon_headportrait);
                tv_name.setTextColor(Color.TRANSPARENT);
                tv_name.setText("");
                tv_number.setText("");
                tv_number.setVisibility(View.INVISIBLE);
                tv_number.setTextColor(Color.TRANSPARENT);
                iv_information_code.setVisibility(View.GONE);
            } else if (intent.getAction() != null && intent.getAction().equals("login.sucess")) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setTextColor(0xFF646464);
                tv_number.setVisibility(View.VISIBLE);
                tv_number.setTextColor(0xFF8C8C8C);
                boolean isregister = intent.getBooleanExtra("isregister", false);
                // Only a newly registered account gets the placeholder name and a QR code from the
                // "code" extra. A plain login waits for onResume to fill in the text.
                if (isregister) {
                    String code = intent.getStringExtra("code");
                    tv_name.setText("未编辑");
                    iv_head.setImageResource(R.drawable.icon_headportrait);
                    if (code != null) {
                        try {
                            iv_information_code.setImageBitmap(ImageTools.Create2DCode(code));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    };

    public static Fragment4 getInstance() {
        return tab4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, always through getActivity, so the
        // fragment must be attached at both points.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eltelix.logout");
        filter.addAction("com.eltelix.user.update.new.eltelixId");
        filter.addAction("login.sucess");
        getActivity().registerReceiver(mReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentview = inflater.inflate(R.layout.tab04, container, false);
        rl_information = (RelativeLayout) fragmentview.findViewById(R.id.rl_information);
        rl_information.setOnClickListener(this);

        rl_richscan = (RelativeLayout) fragmentview.findViewById(R.id.rl_richscan);
        rl_richscan.setOnClickListener(this);

        rl_set_up = (RelativeLayout) fragmentview.findViewById(R.id.rl_set_up);
        rl_set_up.setOnClickListener(this);

        rl_family_affections = (RelativeLayout) fragmentview.findViewById(R.id.rl_family_affections);
        rl_family_affections.setOnClickListener(this);

        rl_administration = (RelativeLayout) fragmentview.findViewById(R.id.rl_administration);
        rl_administration.setOnClickListener(this);

        rl_machine = (RelativeLayout) fragmentview.findViewById(R.id.rl_machine);
        rl_machine.setOnClickListener(this);

        rl_bracelet = (RelativeLayout) fragmentview.findViewById(R.id.rl_bracelet);
        rl_bracelet.setOnClickListener(this);

        rl_mentong_set_up = (RelativeLayout) fragmentview.findViewById(R.id.rl_mentong_set_up);
        rl_mentong_set_up.setOnClickListener(this);

        // Must stay after the inflate above, because initXmppState looks up no_login inside
        // fragmentview.
        initXmppState();
        rl_menlight = (RelativeLayout) fragmentview.findViewById(R.id.rl_menlight);
        rl_menlight.setOnClickListener(this);

        rl_gaschazuo = (RelativeLayout) fragmentview.findViewById(R.id.rl_gaschazuo);
        rl_gaschazuo.setOnClickListener(this);

        rl_shuiliujiance = (RelativeLayout) fragmentview.findViewById(R.id.rl_shuiliujiance);
        rl_shuiliujiance.setOnClickListener(this);

        rl_qiti_alert = (RelativeLayout) fragmentview.findViewById(R.id.rl_qiti_alert);
        rl_qiti_alert.setOnClickListener(this);

        rl_immediate_layout = (RelativeLayout) fragmentview.findViewById(R.id.rl_immediate_layout);
        rl_immediate_layout.setOnClickListener(this);
        return fragmentview;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppAccountEntity appAccountEntity = null;
        AppAccountDBManager dBInfoManager = null;
        // The account is read from the database only when a current eltelixId is stored; otherwise
        // appAccountEntity stays null and the QR view is hidden.
        if (!CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {
            dBInfoManager = new AppAccountDBManager();
            appAccountEntity = dBInfoManager.query_AppAccount();
        }
        // Views are looked up on every resume, and the receiver writes to these same fields, so it
        // depends on onResume having run at least once.
        iv_information_code = (ImageView) fragmentview.findViewById(R.id.iv_information_code);
        iv_information_code.setOnClickListener(this);
        if (appAccountEntity != null) {
            iv_information_code.setVisibility(View.VISIBLE);
            nickname = appAccountEntity.getNickName();
            // Stores the decimal text of the numeric id; the grouping below splits this string.
            eltelixId = Long.toString(appAccountEntity.getEltelixId());
            portraiturl = appAccountEntity.getPortraitUrl();

            sextype = appAccountEntity.getSexType();
            accountType = appAccountEntity.getAccountType();
            try {
                iv_information_code.setImageBitmap(ImageTools.Create2DCode(appAccountEntity.getDcode()));
            } catch (WriterException e1) {
                e1.printStackTrace();
            }

        } else {
            // With no account, only portraiturl is reset; nickname and eltelixId keep the values
            // from the last load.
            portraiturl = null;
            iv_information_code.setVisibility(View.GONE);
        }
        //昵称
        tv_name = (TextView) fragmentview.findViewById(R.id.tv_name);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setTextColor(0xFF646464);
        if (TextUtils.isEmpty(nickname)) {
            tv_name.setText("未编辑");
        } else {
            tv_name.setText(nickname);
        }
        //hoocaid格式化
        tv_number = (TextView) fragmentview.findViewById(R.id.tv_eltelix_number);
        // Splits the id into blocks of four, each followed by a space: "1234567890" becomes "1234
        // 5678 90 ". The last block may be shorter, and a trailing space always remains.
        if (eltelixId != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < eltelixId.length(); ) {
                int lastindex = i + 4;
                if (lastindex > eltelixId.length()) {
                    lastindex = eltelixId.length();
                }
                String substring = eltelixId.substring(i, lastindex);
                sb.append(substring).append(" ");
                i = i + 4;
            }
            tv_number.setText(sb.toString());
        }
        //初始化头像
        iv_head = (ImageView) fragmentview.findViewById(R.id.iv_head);
        // dBInfoManager is only created when a current eltelixId is stored. A portrait path whose
        // file is gone shows the default icon, and the stored URL is cleared for this eltelixId so
        // the next resume skips the file.
        if (!TextUtils.isEmpty(portraiturl)) {
            File file = new File(portraiturl);
            if (!file.exists()) {
                iv_head.setImageResource(R.drawable.icon_headportrait);
                dBInfoManager.setportraitUrlNull(eltelixId);
            } else {
                iv_head.setImageBitmap(ImageTools.makeRoundCorner(getLoacalBitmap(portraiturl)));
            }
        } else {
            iv_head.setImageResource(R.drawable.icon_headportrait);
        }
    }

    /**
     * 加载本地图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null for an empty url, a missing file, or data that BitmapFactory cannot decode.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                FileInputStream fis = new FileInputStream(url);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                    /**把流转化为Bitmap图片 */
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 显示二维码
     */
    private void showQrCodeDialog(final TextView nickName, final TextView eltelixId, ImageView head, ImageView code) {
        // The dialog is shown first so its window exists; setLayout and setContentView then
        // replace the default alert content.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置dialog大小
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        int temp_width = (int) getResources().getDimension(R.dimen.window_left_right);
        int temp_height = (int) getResources().getDimension(R.dimen.window_top_bottom);
        // Screen size minus the margin on each side; for example, a 1080 wide screen with a 40
        // margin gives 1000.
        window.setLayout(width - temp_width * 2, height - temp_height * 2);
        // 设置窗口里的内容
        window.setContentView(R.layout.qrcode_window);
        ImageView imageView = (ImageView) window.findViewById(R.id.iv_qrcode_icon);
        // Copies what the tab currently displays, including placeholder text and the default icon.
        imageView.setImageDrawable(head.getDrawable());
        TextView textViewNicName = (TextView) window.findViewById(R.id.tv_qrcode_nickname);
        textViewNicName.setText(nickName.getText());
        TextView textViewEltelixId = (TextView) window.findViewById(R.id.tv_qrcode_hoocaid);
        textViewEltelixId.setText(eltelixId.getText());
        ImageView iv_qrcode = (ImageView) window.findViewById(R.id.iv_qrcode);
        iv_qrcode.setImageDrawable(code.getDrawable());
        LinearLayout code_container = (LinearLayout) window.findViewById(R.id.code_container);
        code_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click with no stored account opens login instead of the item that was tapped.
        if (CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {
            Intent in = new Intent(ECApplication.app_context, LoginActivity.class);
            startActivity(in);
        } else {
            Intent intent;
            switch (v.getId()) {

                case R.id.rl_mentong_set_up:
                    intent = new Intent(getActivity(), AdministrationActivity.class);
                    intent.putExtra("type", DeviceEnum.DeviceType.MENTONG.getDeviceTypeId());
                    startActivity(intent);
                    break;

                case R.id.rl_administration:// 事项管理
                    break;

                case R.id.rl_information:// 个人信息
                    intent = new Intent(getActivity(), PersonalActivity.class);
                    startActivity(intent);
                    break;

                case R.id.iv_information_code:// 个人资料二维码
                    showQrCodeDialog(tv_name, tv_number, iv_head, iv_information_code);
                    break;

                case R.id.rl_family_affections:// 亲人关怀
                    intent = new Intent(getActivity(), AccountActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_richscan:// 扫一扫
                    Intent intentaction = new Intent("com.eltelix.user.warn_fire_notify");
                    getActivity().startService(intentaction);
                    AppAccountDBManager dbManager = new AppAccountDBManager();
                    AppAccountEntity entity = dbManager.query_AppAccount();
                    // Scanning is allowed only when the stored account has a portrait URL;
                    // otherwise a toast asks the user to set one first.
                    if (!TextUtils.isEmpty(entity.getPortraitUrl())) {
                        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                        // Started from the activity, so the result goes to the activity's
                        // onActivityResult, not this fragment's. The request code is this
                        // fragment's target request code.
                        getActivity().startActivityForResult(openCameraIntent, getTargetRequestCode());
                    } else {
                        ToastUtil.showMessage("请先设置头像!");
                    }
                    break;

                case R.id.rl_set_up:// 帐号与设置
                    intent = new Intent(getActivity(), SetupActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_machine:// 设备管理
                    intent = new Intent(getActivity(), DeviceManagerActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rl_bracelet:// 手环管理
                    break;

                case R.id.rl_menlight:// 门灯点击事件
                    intent = new Intent(getActivity(), AdministrationActivity.class);
                    // The door light passes the literal type 3, while the other items take their
                    // ids from DeviceEnum.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
                case R.id.rl_gaschazuo:// 燃气插座点击事件
                    intent = new Intent(getActivity(), AdministrationActivity.class);
                    intent.putExtra("type", DeviceEnum.DeviceType.GAS.getDeviceTypeId());
                    startActivity(intent);
                    break;
                case R.id.rl_shuiliujiance:// 水浸探测点击事件
                    ToastUtil.showMessage("敬请期待！");
                    break;
                case R.id.rl_qiti_alert:// 气体报警点击事件
                    ToastUtil.showMessage("敬请期待！");
                    break;
                case R.id.rl_immediate_layout:// Immediate部分的布局
                    Intent intent2 = new Intent(getActivity(), ImmediateActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroyView() {
        ECApplication.mXmppSupProcessor.getXmppLoginSubject().detach(mXmppLoginObserver);
        ECApplication.mXmppSupProcessor.getXmppLoginSubject().detach(mNetConnectVideoObserver);
        super.onDestroyView();
    }

    /*
     * 解注册通知广播接收者
	 */
    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate and detaches the status observer, both before
        // super while getActivity is still available.
        getActivity().unregisterReceiver(mReceiver);
        ECApplication.mXmppSupProcessor.getXmppLoginSubject().detach(mXmppLoginObserver);
        super.onDestroy();
    }

    /*
     * 获取Xmpp登录状态 并更新UI
     * **/
    private void initXmppState() {
        no_login = (TextView) fragmentview.findViewById(R.id.no_login);
        no_login.setVisibility(View.VISIBLE);
        // The status is read once when the view is built; later changes arrive through the
        // observer below.
        if (EltelixAsmack.xmppConnection == null || !EltelixAsmack.xmppConnection.isAuthenticated()) {

            if (!CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {
                no_login.setText("【不在线】");
            } else {
                no_login.setText("【未登录】");
            }
        } else {
            no_login.setText("【在线】");
        }
        //登陆Xmpp服务器的监听器
        mXmppLoginObserver = new XmppSupProcessor.XmppLoginObserver() {

            @Override
            public void onXmppLoginStart() {
            }

            @Override
            public void onXmppLoginSucceed() {
                // Observer callbacks may arrive off the main thread, so text changes are posted to
                // the UI thread. This needs the fragment to still be attached.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        no_login.setText("【在线】");
                    }
                });
            }

            @Override
            public void onXmppLoginFailed() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!CurrentAccountInfoSharePreferce.getCurrentEltelixId().equals("")) {
                            no_login.setText("【不在线】");
                        } else {
                            no_login.setText("【未登录】");
                        }
                    }
                });
            }
        };
        ECApplication.mXmppSupProcessor.getXmppLoginSubject().attach(mXmppLoginObserver);
        // 首次登录成功时短暂录音一次，以触发录音权限
        mNetConnectVideoObserver = new XmppSupProcessor.XmppLoginObserver() {

            @Override
            public void onXmppLoginStart() {

            }

            @Override
            public void onXmppLoginSucceed() {
                // The presence of this file marks the one-time recording as done, so a recording
                // runs on each login success only until the file exists.
                final String filepath = FilePathConstant.APP_FILE_ROOT + "/RecordPermissionTest.mp3";
                File file = new File(filepath);
                if (!file.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            recorder = new MediaRecorder();

                            // MediaRecorder needs source, then format, then encoder and output
                            // file, all before prepare; changing this order throws
                            // IllegalStateException.
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音源
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 格式
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 编码
                            recorder.setOutputFile(filepath);

                            try {
                                recorder.prepare();
                                recorder.start();
                                // Records for about one second on its own thread, so the login
                                // callback is not blocked. stop must come before release.
                                Thread.sleep(1000);
                                if (recorder != null) {// 使用完关闭资源
                                    recorder.stop();
                                    recorder.release();
                                    recorder = null;
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                if (recorder != null) {
                                    recorder.release();
                                    recorder = null;
                                }
                            }
                        }
                    }).start();

                }
            }

            @Override
            public void onXmppLoginFailed() {
            }
        };
        ECApplication.mXmppSupProcessor.getXmppLoginSubject().attach(mNetConnectVideoObserver);

    }
}
