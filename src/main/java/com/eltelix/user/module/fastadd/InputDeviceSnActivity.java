/*
 * Collects a sub-device serial number typed by hand and hands it on to device setup. The optional
 * "type" extra sets the describing text and picture, and later restricts which device ids are
 * accepted. A TextWatcher regroups the digits into blocks of four as the user types. The OK
 * handler validates the number with CodeScanInfo, checks that its id matches the expected type,
 * and starts DeviceSettingActivity with the parsed fields.
 */
package com.eltelix.user.module.fastadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.user.ECApplication;
import com.eltelix.user.R;
import com.eltelix.user.constant.CodeScanInfo;
import com.eltelix.user.module.setting.activity.DeviceSettingActivity;
import com.eltelix.user.utils.HideInputUtil;
import com.eltelix.user.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InputDeviceSnActivity extends Activity implements View.OnClickListener{

    /**
     * Assigned in onCreate and cleared in onDestroy so other code can find a live instance.
     */
    public static InputDeviceSnActivity instance;

    private ImageView iv_return;        //返回按钮

    private EditText et_sn_number;

    private TextView tv_describe;

    private ImageView iv_icon;

    private Button btn_ok;

    private Button btn_cancel;

    /**
     * -1 means the caller named no type, so any id that parses is accepted.
     */
    private int mDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_device_sn);

        instance = this;
        mDeviceType = getIntent().getIntExtra("type",-1);

        initViews();
    }

    public void initViews() {
        et_sn_number = (EditText) findViewById(R.id.et_sn_number);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        et_sn_number.addTextChangedListener(watcher);

        tv_describe = (TextView) findViewById(R.id.tv_describe);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        switch (mDeviceType) {
            case 3:
                tv_describe.setText("输入开关包装盒背面16位HS系列编码，添加智能触摸开关");
                iv_icon.setImageResource(R.drawable.picture_kaiguan_input);
                break;
            case 7:
                tv_describe.setText("输入插座包装盒侧面16位HS系列编码，添加气体插座");
                iv_icon.setImageResource(R.drawable.icon_fast_gas_socket);
                break;
        }

        et_sn_number.setFocusable(true);
        et_sn_number.requestFocus();
        // The keyboard is requested 500 ms after the field takes focus, from a Timer thread,
        // instead of right away in initViews.
        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)et_sn_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_sn_number, 0);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                if(TextUtils.isEmpty(et_sn_number.getText().toString())){
                    ToastUtil.showMessage("请输入子设备的SN号");
                    break;
                }
                CodeScanInfo info= new CodeScanInfo();
                // A null result means the text did not parse as a valid serial; the spaces the
                // watcher inserted are passed through as typed.
                JSONObject object = info.check433PointInfo2(et_sn_number.getText().toString());
                if(object==null) {
                    ToastUtil.showMessage("序列号输入错误，请检查");
                    break;
                }
                try {
                    int id = object.getInt("id");
                    // Rejects an id that differs from the requested type. Only types 3 and 7 get a
                    // specific message, but any mismatch stops here without starting setup.
                    if (mDeviceType != -1 && mDeviceType != id) {
                        switch (mDeviceType) {
                            case 3:
                                ToastUtil.showMessage("请输入正确的智能开关序列号");
                                break;
                            case 7:
                                ToastUtil.showMessage("请输入正确的气体插座序列号");
                                break;
                        }
                        break;
                    }
                    long sn = object.getLong("sn");
                    int count = object.getInt("count");
                    // Marks the quick-add flow before launching setup; FastAddRenameActivity
                    // resets this flag on entry.
                    ECApplication.mIsFastAdd=true;
                    Intent intent = new Intent(this, DeviceSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", id);
                    intent.putExtra("sn", sn);
                    intent.putExtra("count", count);
                    intent.putExtra("scanResult", object.toString());
                    startActivity(intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Formats the serial as groups of four digits. beforeTextChanged records the old length and
     * space count, and onTextChanged copies the new text and decides whether to reformat.
     * afterTextChanged rebuilds the text and moves the cursor.
     */
    private TextWatcher watcher = new TextWatcher() {

        private char[] tempChar;
        int length = -1;
        int beforeTextLength = 0;
        int onTextLength = 0;

        boolean isChanged = false;
        int location = 0;

        private StringBuffer buffer = new StringBuffer();
        int konggeNumberB = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            onTextLength = s.length();
            buffer.append(s.toString());

            // Skips reformatting when the length did not change or is 3 or less. It also skips
            // when isChanged is already set, which is the case during the nested callbacks fired
            // by setText below; that stops the rewrite from recursing.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Resets the copy buffer each cycle so onTextChanged appends only the current text.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {


            if (isChanged) {
                location = et_sn_number.getSelectionEnd();
                int index = 0;
                // Strips every space, then re-inserts them at fixed positions.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                // Positions 4, 9 and 14 are checked as the buffer grows. "12345678" becomes "1234
                // 5678". Sixteen digits become "1234 5678 9012 3456"; that is 19 characters, so
                // the loop ends before reaching position 19.
                while (index < buffer.length()) {
                    if (index == 4 || index == 9 || index == 14||index ==19) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Moves the cursor past newly added spaces. Typing a fifth digit after "1234"
                // gives 0 spaces before and 1 after, so the cursor goes from 5 to 6. It is then
                // clamped to the text length.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }


                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // This setText fires the watcher again while isChanged is still true. The nested
                // onTextChanged clears the flag and returns, and the nested afterTextChanged does
                // nothing.
                et_sn_number.setText(str);
                Editable etable = et_sn_number.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the focused view and the serial field are passed to HideInputUtil
        // before normal dispatch.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            List<EditText> et= new ArrayList<>();
            et.add(et_sn_number);
            HideInputUtil inputUtil = new HideInputUtil(this);
            inputUtil.dispatchTouchEvent(ev,getCurrentFocus(), et);
        }
        return super.dispatchTouchEvent(ev);
    }
}
