/*
 * Lets the user edit one friend's voice settings: three on/off switches, three silent-time windows
 * each with an on flag and a start and end time, and a 15/30/45/60 minute interval. onCreate reads
 * the friend id from the intent, initdata loads saved values and snapshots them into the *Original
 * fields, and initview draws that state. Clicks flip boolean fields, and the two picker dialogs
 * report their choice through mHandler, which updates both the text and the fields. On the title
 * button or Back, saveSendFinish compares the working fields with the snapshot; only when
 * something changed does it send the settings and write them back to preferences before finishing.
 */
package com.eltelix.user.module.setting.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.constant.ApplicationContacts;
import com.eltelix.user.fragment.PickerView;
import com.eltelix.user.sharepreferce.FriendVoiceStateSharePreferce;
import com.eltelix.user.utils.DialogUtils;
import com.eltelix.user.utils.ToastUtil;
import com.eltelix.user.xmpp.SendDataInfoManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each switch is drawn as a pair of ImageViews (kai and guan), and exactly one of the pair is
 * visible at a time. The view state and the matching boolean field are always changed together, in
 * onClick and in initview.
 */
public class VoiceSettingActivity extends Activity implements OnClickListener {
    private static final String TAG = VoiceSettingActivity.class.getName();

    /**
     * Title-bar image; onClick routes its id to saveSendFinish, the same path Back takes.
     */
    private ImageView iv_return;

    private ImageView iv_weather_voice_kai;
    private ImageView iv_weather_voice_guan;
    private ImageView iv_message_voice_kai;
    private ImageView iv_message_voice_guan;
    private ImageView iv_time_voice_kai;
    private ImageView iv_time_voice_guan;

    /**
     * These four icons are found again inside each interval dialog, so they point at the views of
     * the dialog opened most recently.
     */
    private ImageView iv_15_min;
    private ImageView iv_30_min;
    private ImageView iv_45_min;
    private ImageView iv_60_min;
    private TextView tv_interval;
    private RelativeLayout rl_interval_voice;

    /**
     * Working values that the toggles edit. The defaults written here remain in force when
     * initdata finds no preference store.
     */
    private boolean isRecordRemind = true; // 留言语音
    private boolean isTimeRemind = false; // 标准时间播报
    private boolean isWeatherRemind = true; // 天气播报

    /**
     * Row containers around each time label; tapping the row or the label opens the same picker.
     */
    private RelativeLayout rl_silent_1_start_time;
    private RelativeLayout rl_silent_2_start_time;
    private RelativeLayout rl_silent_3_start_time;
    private RelativeLayout rl_silent_1_end_time;
    private RelativeLayout rl_silent_2_end_time;
    private RelativeLayout rl_silent_3_end_time;

    private TextView silent_1_start_time;
    private TextView silent_1_end_time;
    private TextView silent_2_start_time;
    private TextView silent_2_end_time;
    private TextView silent_3_start_time;
    private TextView silent_3_end_time;

    /**
     * Silent windows 1 to 3 each have an open and close icon pair and a flag. A window's time rows
     * react to taps only while its flag is true.
     */
    private ImageView silent_1_open;
    private ImageView silent_1_close;
    private boolean SILENT_OPEN_1 = false;

    private ImageView silent_2_open;
    private ImageView silent_2_close;
    private boolean SILENT_OPEN_2 = false;

    private ImageView silent_3_open;
    private ImageView silent_3_close;
    private boolean SILENT_OPEN_3 = false;

    /**
     * Default "HH:MM" strings for the three windows, used when nothing is stored. Window 3 ends
     * earlier in the day than it starts, so it spans midnight.
     */
    private String SILENT_MODE_START_TIME_1 = "11:00";
    private String SILENT_MODE_END_TIME_1 = "13:00";
    private String SILENT_MODE_START_TIME_2 = "16:00";
    private String SILENT_MODE_END_TIME_2 = "19:00";
    private String SILENT_MODE_START_TIME_3 = "21:00";
    private String SILENT_MODE_END_TIME_3 = "06:00";

    /**
     * Friend id read from the "friendhoocaid" extra, or 0 if the extra is missing. It keys every
     * preference read and write and is the base of the send address.
     */
    private long rename_hoocaid;

    /**
     * Message codes for mHandler. Values 1 to 6 name the time field a picked time belongs to, and
     * 7 to 10 name an interval choice. They must stay distinct because they share the Handler's
     * what space.
     */
    private final int SILENTSTARTTIME1 = 1;
    private final int SILENTENDTIME1 = 2;
    private final int SILENTSTARTTIME2 = 3;
    private final int SILENTENDTIME2 = 4;
    private final int SILENTSTARTTIME3 = 5;
    private final int SILENTENDTIME3 = 6;
    private final int INTERVAL_15 = 7;
    private final int INTERVAL_30 = 8;
    private final int INTERVAL_45 = 9;
    private final int INTERVAL_60 = 10;

    /**
     * Static instance created when the class loads; getInstance returns it and UpdateResult calls
     * finish on it.
     */
    private static VoiceSettingActivity activity = new VoiceSettingActivity();
    /**
     * Snapshot of the values as loaded, compared field by field in saveSendFinish to decide
     * whether anything changed.
     */
    boolean isRecordRemindOriginal = true; // 留言语音
    boolean isTimeRemindOriginal = false; // 标准时间播报
    boolean isWeatherRemindOriginal = true; // 天气播报

    boolean SILENT_OPEN_1Original = false;
    boolean SILENT_OPEN_2Original = false;
    boolean SILENT_OPEN_3Original = false;

    /**
     * These initializers copy the default times declared above. Field initializers run in
     * declaration order, so the defaults must stay declared earlier or these copies would be null.
     */
    String SILENT_MODE_START_TIME_1Original = SILENT_MODE_START_TIME_1;
    String SILENT_MODE_END_TIME_1Original = SILENT_MODE_END_TIME_1;
    String SILENT_MODE_START_TIME_2Original = SILENT_MODE_START_TIME_2;
    String SILENT_MODE_END_TIME_2Original = SILENT_MODE_END_TIME_2;
    String SILENT_MODE_START_TIME_3Original = SILENT_MODE_START_TIME_3;
    String SILENT_MODE_END_TIME_3Original = SILENT_MODE_END_TIME_3;

    /**
     * Snapshot of selectindex; 2 means 30 minutes.
     */
    int selectindexOriginal = 2;

    public static VoiceSettingActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_setting);
        // Read before initdata, because every preference lookup there is keyed by this id.
        rename_hoocaid = getIntent().getLongExtra("friendhoocaid", 0);
        // Loading comes first so that initview draws the loaded values rather than the field
        // defaults.
        initdata();
        initview();
    }

    @Override
    public void onClick(View v) {
        // Switch cases toggle a pair and its flag, and time-row cases open the picker only when
        // that window's flag is set. For example, tapping silent_1_start_time while SILENT_OPEN_1
        // is false does nothing.
        switch (v.getId()) {
            case R.id.iv_setup_title:
                saveSendFinish();
                break;
            case R.id.iv_weather_voice_kai:
                iv_weather_voice_kai.setVisibility(View.GONE);
                iv_weather_voice_guan.setVisibility(View.VISIBLE);
                isWeatherRemind = false;
                break;
            case R.id.iv_weather_voice_guan:
                iv_weather_voice_kai.setVisibility(View.VISIBLE);
                iv_weather_voice_guan.setVisibility(View.GONE);
                isWeatherRemind = true;
                break;
            case R.id.iv_message_voice_kai:
                iv_message_voice_kai.setVisibility(View.GONE);
                iv_message_voice_guan.setVisibility(View.VISIBLE);
                isRecordRemind = false;
                break;
            case R.id.iv_message_voice_guan:
                iv_message_voice_kai.setVisibility(View.VISIBLE);
                iv_message_voice_guan.setVisibility(View.GONE);
                isRecordRemind = true;
                break;
            case R.id.rl_interval_voice:
                ShowPickIntervalTimeDialog();
                break;
            case R.id.iv_time_voice_kai:
                iv_time_voice_kai.setVisibility(View.GONE);
                iv_time_voice_guan.setVisibility(View.VISIBLE);
                isTimeRemind = false;
                break;
            case R.id.iv_time_voice_guan:
                iv_time_voice_kai.setVisibility(View.VISIBLE);
                iv_time_voice_guan.setVisibility(View.GONE);
                isTimeRemind = true;
                break;
            case R.id.silent_1_open:
                silent_1_open.setVisibility(View.GONE);
                silent_1_close.setVisibility(View.VISIBLE);
                SILENT_OPEN_1 = false;
                break;
            case R.id.silent_1_close:
                silent_1_open.setVisibility(View.VISIBLE);
                silent_1_close.setVisibility(View.GONE);
                SILENT_OPEN_1 = true;
                break;
            case R.id.rl_silent_1_start_time:
            case R.id.silent_1_start_time:
                if (SILENT_OPEN_1)
                    ShowPickTimeDialog(SILENTSTARTTIME1, SILENT_MODE_START_TIME_1);
                break;
            case R.id.rl_silent_1_end_time:
            case R.id.silent_1_end_time:
                if (SILENT_OPEN_1)
                    ShowPickTimeDialog(SILENTENDTIME1, SILENT_MODE_END_TIME_1);
                break;
            case R.id.silent_2_open:
                silent_2_open.setVisibility(View.GONE);
                silent_2_close.setVisibility(View.VISIBLE);
                SILENT_OPEN_2 = false;
                break;
            case R.id.silent_2_close:
                silent_2_open.setVisibility(View.VISIBLE);
                silent_2_close.setVisibility(View.GONE);
                SILENT_OPEN_2 = true;
                break;
            case R.id.rl_silent_2_start_time:
            case R.id.silent_2_start_time:
                if (SILENT_OPEN_2)
                    ShowPickTimeDialog(SILENTSTARTTIME2, SILENT_MODE_START_TIME_2);
                break;
            case R.id.rl_silent_2_end_time:
            case R.id.silent_2_end_time:
                if (SILENT_OPEN_2)
                    ShowPickTimeDialog(SILENTENDTIME2, SILENT_MODE_END_TIME_2);
                break;
            case R.id.silent_3_open:
                silent_3_open.setVisibility(View.GONE);
                silent_3_close.setVisibility(View.VISIBLE);
                SILENT_OPEN_3 = false;
                break;
            case R.id.silent_3_close:
                silent_3_open.setVisibility(View.VISIBLE);
                silent_3_close.setVisibility(View.GONE);
                SILENT_OPEN_3 = true;
                break;
            case R.id.rl_silent_3_start_time:
            case R.id.silent_3_start_time:
                if (SILENT_OPEN_3)
                    ShowPickTimeDialog(SILENTSTARTTIME3, SILENT_MODE_START_TIME_3);
                break;
            case R.id.rl_silent_3_end_time:
            case R.id.silent_3_end_time:
                if (SILENT_OPEN_3)
                    ShowPickTimeDialog(SILENTENDTIME3, SILENT_MODE_END_TIME_3);
                break;
            default:
                break;
        }
    }

    /**
     * Interval choice, 1 to 4; multiplying by 15 gives the minutes shown (3 gives 45). Defaults to
     * 2 and is overwritten from preferences in initdata.
     */
    private int selectindex = 2;

    @SuppressLint("CutPasteId")
    private void ShowPickIntervalTimeDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        // Clearing this flag lets the dialog window take input-method focus.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialogselect);
        LinearLayout select_time = (LinearLayout) window.findViewById(R.id.select_time);
        select_time.setVisibility(View.VISIBLE);
        RelativeLayout rl_15_min = (RelativeLayout) window.findViewById(R.id.rl_15_min);
        RelativeLayout rl_30_min = (RelativeLayout) window.findViewById(R.id.rl_30_min);
        RelativeLayout rl_45_min = (RelativeLayout) window.findViewById(R.id.rl_45_min);
        RelativeLayout rl_60_min = (RelativeLayout) window.findViewById(R.id.rl_60_min);

        iv_15_min = (ImageView) window.findViewById(R.id.iv_15_min);
        rl_15_min.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_15_min.setImageResource(R.drawable.select_pressed);
                iv_30_min.setImageResource(R.drawable.select_normal);
                iv_45_min.setImageResource(R.drawable.select_normal);
                iv_60_min.setImageResource(R.drawable.select_normal);
                selectindex = 1;
                mHandler.sendEmptyMessage(INTERVAL_15);
                dlg.dismiss();
            }
        });
        iv_30_min = (ImageView) window.findViewById(R.id.iv_30_min);
        rl_30_min.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_30_min.setImageResource(R.drawable.select_pressed);
                iv_15_min.setImageResource(R.drawable.select_normal);
                iv_45_min.setImageResource(R.drawable.select_normal);
                iv_60_min.setImageResource(R.drawable.select_normal);
                selectindex = 2;
                mHandler.sendEmptyMessage(INTERVAL_30);
                dlg.dismiss();
            }
        });
        iv_45_min = (ImageView) window.findViewById(R.id.iv_45_min);
        rl_45_min.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_45_min.setImageResource(R.drawable.select_pressed);
                iv_30_min.setImageResource(R.drawable.select_normal);
                iv_15_min.setImageResource(R.drawable.select_normal);
                iv_60_min.setImageResource(R.drawable.select_normal);
                selectindex = 3;
                mHandler.sendEmptyMessage(INTERVAL_45);
                dlg.dismiss();
            }
        });
        iv_60_min = (ImageView) window.findViewById(R.id.iv_60_min);
        rl_60_min.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_60_min.setImageResource(R.drawable.select_pressed);
                iv_30_min.setImageResource(R.drawable.select_normal);
                iv_45_min.setImageResource(R.drawable.select_normal);
                iv_15_min.setImageResource(R.drawable.select_normal);
                selectindex = 4;
                mHandler.sendEmptyMessage(INTERVAL_60);
                dlg.dismiss();
            }
        });

        // Highlights the current choice when the dialog opens. A selectindex outside 1 to 4 leaves
        // every icon unhighlighted.
        switch (selectindex) {
            case 1:
                iv_15_min.setImageResource(R.drawable.select_pressed);
                break;
            case 2:
                iv_30_min.setImageResource(R.drawable.select_pressed);
                break;
            case 3:
                iv_45_min.setImageResource(R.drawable.select_pressed);
                break;
            case 4:
                iv_60_min.setImageResource(R.drawable.select_pressed);
                break;
            default:
                break;
        }
    }

    /**
     * Hold the hour and minute chosen in the time dialog. They are shared by the two picker
     * callbacks and the confirm button, and are reset each time the dialog opens.
     */
    private String selecthour = null;
    private String selectMinute = null;

    /**
     * Shows an hour/minute picker preset to OriginalTime. On confirm it posts a message whose what
     * is index (1 to 6) and whose obj is "HH:MM"; mHandler then writes that time to the matching
     * label and field.
     */
    private void ShowPickTimeDialog(final int index, String OriginalTime) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dlg.getWindow();
        int temp_width = (int) getResources().getDimension(R.dimen.dialog_windows_default_width);
        int temp_height = (int) getResources().getDimension(R.dimen.dialog_windows_default_height);
        window.setLayout(temp_width, temp_height);
        window.setContentView(R.layout.define_dialog); // 设置你的布局
        TextView input_dialog_title = (TextView) window.findViewById(R.id.input_dialog_title);
        input_dialog_title.setText("选择时间");
        LinearLayout pickerview_layout = (LinearLayout) window.findViewById(R.id.pickerview_layout);
        pickerview_layout.setVisibility(View.VISIBLE);
        // Each picker callback only stores the text of its current item. The time is assembled
        // later, when the left button is pressed.
        PickerView pickerView1 = (PickerView) window.findViewById(R.id.start_hour_pickerview);
        pickerView1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selecthour = text;
            }
        });
        PickerView pickerView2 = (PickerView) window.findViewById(R.id.start_minute_pickerview);
        pickerView2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectMinute = text;
            }
        });
        List<String> hour = new ArrayList<String>();
        List<String> minute = new ArrayList<String>();
        Map<String, Integer> mapHour = new HashMap<String, Integer>();
        Map<String, Integer> mapMinute = new HashMap<String, Integer>();
        // Labels are zero-padded, so i=7 gives "07". Each map turns a label back into its list
        // position so the pickers can be preset.
        for (int i = 0; i < 24; i++) {
            hour.add(i < 10 ? "0" + i : i + "");
            mapHour.put(i < 10 ? "0" + i : i + "", i);
        }
        for (int i = 0; i < 60; i++) {
            minute.add(i < 10 ? "0" + i : i + "");
            mapMinute.put(i < 10 ? "0" + i : i + "", i);
        }
        if (TextUtils.isEmpty(OriginalTime)) {
            pickerView1.setData(hour);
            pickerView2.setData(minute);
        } else {
            // Preset parts must be exactly the padded labels in the maps. For example, "21:00"
            // splits to "21" and "00", giving positions 21 and 0.
            String[] split = OriginalTime.split(":");
            if (split.length >= 2) {
                int indexHour = mapHour.get(split[0]);
                int indexMinute = mapMinute.get(split[1]);
                pickerView1.setData(hour, indexHour);
                pickerView2.setData(minute, indexMinute);
            } else {
                pickerView1.setData(hour);
                pickerView2.setData(minute);
            }
        }
        // Until a picker is scrolled, the pick is the time it shows.
        String[] shown = (TextUtils.isEmpty(OriginalTime) ? "" : OriginalTime).split(":");
        selecthour = shown.length >= 2 ? shown[0] : hour.get(hour.size() / 2);
        selectMinute = shown.length >= 2 ? shown[1] : minute.get(minute.size() / 2);

        Button buttonleft = (Button) window.findViewById(R.id.leftbutton);
        Button buttonright = (Button) window.findViewById(R.id.rightbutton);
        // A final alias lets the anonymous button listeners reach the dialog.
        final AlertDialog dlgs = dlg;
        buttonleft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "selectHour :" + selecthour + "---selectMinutes:" + selectMinute);
                // For example, index 3 with "16" and "30" sends what=3 and obj "16:30", which
                // mHandler writes to window 2's start label and SILENT_MODE_START_TIME_2.
                Message message = mHandler.obtainMessage();
                message.what = index;
                StringBuffer buffer = new StringBuffer();
                buffer.append(selecthour).append(":").append(selectMinute);
                message.obj = buffer.toString();
                mHandler.sendMessage(message);
                dlgs.dismiss();
            }
        });
        buttonright.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; selecthour and selectMinute are ignored, and
                // no field changes.
                dlgs.dismiss();
            }
        });
    }

    /**
     * Built with the no-argument constructor during field setup, so messages are handled on the
     * thread that created the activity. The obj tells the two kinds of message apart: a non-null
     * String is a picked time, and null (from sendEmptyMessage) is an interval choice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String time = (String) msg.obj;
            if (time != null) {
                String[] split = time.split(":");// 根据时间分割小时分钟
                // Only "HH:MM" with exactly one colon is applied; anything else is dropped without
                // changing a label or field.
                if (split.length == 2) {
                    switch (msg.what) {
                        case SILENTSTARTTIME1:
                            silent_1_start_time.setText(time);
                            SILENT_MODE_START_TIME_1 = time;
                            break;
                        case SILENTENDTIME1:
                            silent_1_end_time.setText(time);
                            SILENT_MODE_END_TIME_1 = time;
                            break;
                        case SILENTSTARTTIME2:
                            silent_2_start_time.setText(time);
                            SILENT_MODE_START_TIME_2 = time;
                            break;
                        case SILENTENDTIME2:
                            silent_2_end_time.setText(time);
                            SILENT_MODE_END_TIME_2 = time;
                            break;
                        case SILENTSTARTTIME3:
                            silent_3_start_time.setText(time);
                            SILENT_MODE_START_TIME_3 = time;
                            break;
                        case SILENTENDTIME3:
                            silent_3_end_time.setText(time);
                            SILENT_MODE_END_TIME_3 = time;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // The label for each interval code matches what initview builds from selectindex *
                // 15.
                switch (msg.what) {
                    case INTERVAL_15:
                        tv_interval.setText("15分钟");
                        break;
                    case INTERVAL_30:
                        tv_interval.setText("30分钟");
                        break;
                    case INTERVAL_45:
                        tv_interval.setText("45分钟");
                        break;
                    case INTERVAL_60:
                        tv_interval.setText("60分钟");
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binds every view and listener, then draws each switch pair, the window times and the
     * interval label from the fields initdata filled.
     */
    private void initview() {
        iv_return = (ImageView) findViewById(R.id.iv_setup_title);

        iv_weather_voice_kai = (ImageView) findViewById(R.id.iv_weather_voice_kai);
        iv_weather_voice_guan = (ImageView) findViewById(R.id.iv_weather_voice_guan);
        iv_message_voice_kai = (ImageView) findViewById(R.id.iv_message_voice_kai);
        iv_message_voice_guan = (ImageView) findViewById(R.id.iv_message_voice_guan);
        iv_time_voice_kai = (ImageView) findViewById(R.id.iv_time_voice_kai);
        iv_time_voice_guan = (ImageView) findViewById(R.id.iv_time_voice_guan);

        silent_1_start_time = (TextView) findViewById(R.id.silent_1_start_time);
        silent_1_start_time.setOnClickListener(this);
        silent_1_end_time = (TextView) findViewById(R.id.silent_1_end_time);
        silent_1_end_time.setOnClickListener(this);

        silent_2_start_time = (TextView) findViewById(R.id.silent_2_start_time);
        silent_2_start_time.setOnClickListener(this);
        silent_2_end_time = (TextView) findViewById(R.id.silent_2_end_time);
        silent_2_end_time.setOnClickListener(this);

        silent_3_start_time = (TextView) findViewById(R.id.silent_3_start_time);
        silent_3_start_time.setOnClickListener(this);
        silent_3_end_time = (TextView) findViewById(R.id.silent_3_end_time);
        silent_3_end_time.setOnClickListener(this);

        silent_1_open = (ImageView) findViewById(R.id.silent_1_open);
        silent_1_open.setOnClickListener(this);
        silent_1_close = (ImageView) findViewById(R.id.silent_1_close);
        silent_1_close.setOnClickListener(this);

        silent_2_open = (ImageView) findViewById(R.id.silent_2_open);
        silent_2_open.setOnClickListener(this);
        silent_2_close = (ImageView) findViewById(R.id.silent_2_close);
        silent_2_close.setOnClickListener(this);

        silent_3_open = (ImageView) findViewById(R.id.silent_3_open);
        silent_3_open.setOnClickListener(this);
        silent_3_close = (ImageView) findViewById(R.id.silent_3_close);
        silent_3_close.setOnClickListener(this);

        iv_return.setOnClickListener(this);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        iv_weather_voice_kai.setOnClickListener(this);
        iv_weather_voice_guan.setOnClickListener(this);
        iv_message_voice_kai.setOnClickListener(this);
        iv_message_voice_guan.setOnClickListener(this);
        iv_time_voice_kai.setOnClickListener(this);
        iv_time_voice_guan.setOnClickListener(this);
        rl_interval_voice = (RelativeLayout) findViewById(R.id.rl_interval_voice);
        rl_interval_voice.setOnClickListener(this);

        System.out.println("isRecordRemind =" + isRecordRemind + " isTimeRemind = " + isTimeRemind
                + " isWeatherRemind = " + isWeatherRemind);
        // Each pair gets opposite visibility from one flag. For example, isTimeRemind=false shows
        // only iv_time_voice_guan.
        iv_message_voice_kai.setVisibility(isRecordRemind ? View.VISIBLE : View.GONE);
        iv_message_voice_guan.setVisibility(isRecordRemind ? View.GONE : View.VISIBLE);

        iv_time_voice_kai.setVisibility(isTimeRemind ? View.VISIBLE : View.GONE);
        iv_time_voice_guan.setVisibility(isTimeRemind ? View.GONE : View.VISIBLE);

        iv_weather_voice_kai.setVisibility(isWeatherRemind ? View.VISIBLE : View.GONE);
        iv_weather_voice_guan.setVisibility(isWeatherRemind ? View.GONE : View.VISIBLE);

        silent_1_close.setVisibility(SILENT_OPEN_1 ? View.GONE : View.VISIBLE);
        silent_1_open.setVisibility(SILENT_OPEN_1 ? View.VISIBLE : View.GONE);

        silent_2_close.setVisibility(SILENT_OPEN_2 ? View.GONE : View.VISIBLE);
        silent_2_open.setVisibility(SILENT_OPEN_2 ? View.VISIBLE : View.GONE);

        silent_3_close.setVisibility(SILENT_OPEN_3 ? View.GONE : View.VISIBLE);
        silent_3_open.setVisibility(SILENT_OPEN_3 ? View.VISIBLE : View.GONE);

        // An empty value leaves the label with its layout text instead of blanking it.
        if (!TextUtils.isEmpty(SILENT_MODE_START_TIME_1))
            silent_1_start_time.setText(SILENT_MODE_START_TIME_1);

        if (!TextUtils.isEmpty(SILENT_MODE_END_TIME_1))
            silent_1_end_time.setText(SILENT_MODE_END_TIME_1);

        if (!TextUtils.isEmpty(SILENT_MODE_START_TIME_2))
            silent_2_start_time.setText(SILENT_MODE_START_TIME_2);

        if (!TextUtils.isEmpty(SILENT_MODE_END_TIME_2))
            silent_2_end_time.setText(SILENT_MODE_END_TIME_2);

        if (!TextUtils.isEmpty(SILENT_MODE_START_TIME_3))
            silent_3_start_time.setText(SILENT_MODE_START_TIME_3);

        if (!TextUtils.isEmpty(SILENT_MODE_END_TIME_3))
            silent_3_end_time.setText(SILENT_MODE_END_TIME_3);

        // For example, selectindex 2 gives "30" followed by the minutes label.
        tv_interval.setText(selectindex * 15 + "分钟");

        rl_silent_1_start_time = (RelativeLayout) findViewById(R.id.rl_silent_1_start_time);
        rl_silent_1_start_time.setOnClickListener(this);
        rl_silent_1_end_time = (RelativeLayout) findViewById(R.id.rl_silent_1_end_time);
        rl_silent_1_end_time.setOnClickListener(this);

        rl_silent_2_start_time = (RelativeLayout) findViewById(R.id.rl_silent_2_start_time);
        rl_silent_2_start_time.setOnClickListener(this);
        rl_silent_2_end_time = (RelativeLayout) findViewById(R.id.rl_silent_2_end_time);
        rl_silent_2_end_time.setOnClickListener(this);

        rl_silent_3_start_time = (RelativeLayout) findViewById(R.id.rl_silent_3_start_time);
        rl_silent_3_start_time.setOnClickListener(this);
        rl_silent_3_end_time = (RelativeLayout) findViewById(R.id.rl_silent_3_end_time);
        rl_silent_3_end_time.setOnClickListener(this);

    }

    /**
     * Loads every setting for rename_hoocaid and copies each one into its *Original snapshot. If
     * the preference store is null, the whole block is skipped, and both working values and
     * snapshots keep their declared defaults, so they still compare equal.
     */
    private void initdata() {
        if (FriendVoiceStateSharePreferce.stateSharePreferce != null) {
            // Booleans default to true, false and true for record, time and weather when nothing
            // is stored, matching the field defaults.
            isRecordRemind = FriendVoiceStateSharePreferce
                    .getDevicesState("isRecordRemind", rename_hoocaid, true);
            isRecordRemindOriginal = isRecordRemind;
            isTimeRemind = FriendVoiceStateSharePreferce.getDevicesState("isTimeRemind",
                    rename_hoocaid, false);
            isTimeRemindOriginal = isTimeRemind;
            isWeatherRemind = FriendVoiceStateSharePreferce
                    .getDevicesState("isWeatherRemind", rename_hoocaid, true);
            isWeatherRemindOriginal = isWeatherRemind;

            SILENT_OPEN_1 = FriendVoiceStateSharePreferce.getDevicesState("silent_mode_1",
                    rename_hoocaid, false);
            SILENT_OPEN_1Original = SILENT_OPEN_1;
            SILENT_OPEN_2 = FriendVoiceStateSharePreferce.getDevicesState("silent_mode_2",
                    rename_hoocaid, false);
            SILENT_OPEN_2Original = SILENT_OPEN_2;
            SILENT_OPEN_3 = FriendVoiceStateSharePreferce.getDevicesState("silent_mode_3",
                    rename_hoocaid, false);
            SILENT_OPEN_3Original = SILENT_OPEN_3;

            // The current default is passed as the fallback, and a stored empty string also falls
            // back to it. For example, a stored "" for window 1's start keeps "11:00".
            // getSilentTime is called twice here: once to test and once to use.
            SILENT_MODE_START_TIME_1 = FriendVoiceStateSharePreferce.getSilentTime(
                    "silent_start_time_1", rename_hoocaid, SILENT_MODE_START_TIME_1).equals("") ? SILENT_MODE_START_TIME_1
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_start_time_1",
                    rename_hoocaid, SILENT_MODE_START_TIME_1);
            SILENT_MODE_START_TIME_1Original = SILENT_MODE_START_TIME_1;
            SILENT_MODE_END_TIME_1 = FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_1",
                    rename_hoocaid, SILENT_MODE_END_TIME_1).equals("") ? SILENT_MODE_END_TIME_1
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_1", rename_hoocaid,
                    SILENT_MODE_END_TIME_1);
            SILENT_MODE_END_TIME_1Original = SILENT_MODE_END_TIME_1;
            SILENT_MODE_START_TIME_2 = FriendVoiceStateSharePreferce.getSilentTime(
                    "silent_start_time_2", rename_hoocaid, SILENT_MODE_START_TIME_2).equals("") ? SILENT_MODE_START_TIME_2
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_start_time_2",
                    rename_hoocaid, SILENT_MODE_START_TIME_2);
            SILENT_MODE_START_TIME_2Original = SILENT_MODE_START_TIME_2;
            SILENT_MODE_END_TIME_2 = FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_2",
                    rename_hoocaid, SILENT_MODE_END_TIME_2).equals("") ? SILENT_MODE_END_TIME_2
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_2", rename_hoocaid,
                    SILENT_MODE_END_TIME_2);
            SILENT_MODE_END_TIME_2Original = SILENT_MODE_END_TIME_2;
            SILENT_MODE_START_TIME_3 = FriendVoiceStateSharePreferce.getSilentTime(
                    "silent_start_time_3", rename_hoocaid, SILENT_MODE_START_TIME_3).equals("") ? SILENT_MODE_START_TIME_3
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_start_time_3",
                    rename_hoocaid, SILENT_MODE_START_TIME_3);
            SILENT_MODE_START_TIME_3Original = SILENT_MODE_START_TIME_3;
            SILENT_MODE_END_TIME_3 = FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_3",
                    rename_hoocaid, SILENT_MODE_END_TIME_3).equals("") ? SILENT_MODE_END_TIME_3
                    : FriendVoiceStateSharePreferce.getSilentTime("silent_end_time_3", rename_hoocaid,
                    SILENT_MODE_END_TIME_3);
            SILENT_MODE_END_TIME_3Original = SILENT_MODE_END_TIME_3;

            // Interval index falls back to 2 (30 minutes).
            selectindex = FriendVoiceStateSharePreferce.getInterval("interval", rename_hoocaid, 2);
            selectindexOriginal = selectindex;
        }
        SendDataInfoManage send = new SendDataInfoManage();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save-or-skip path as the title button before the default Back
        // handling runs.
        saveSendFinish();
        super.onBackPressed();
    }

    //关闭退出
    public void saveSendFinish() {
        // True only if all 13 values match their snapshots. The time strings are compared with
        // equals, with the snapshot as the receiver.
        boolean flag = (isRecordRemindOriginal == isRecordRemind && isTimeRemindOriginal == isTimeRemind
                && isWeatherRemindOriginal == isWeatherRemind
                && SILENT_OPEN_1Original == SILENT_OPEN_1 && SILENT_OPEN_2Original == SILENT_OPEN_2
                && SILENT_OPEN_3Original == SILENT_OPEN_3
                && SILENT_MODE_START_TIME_1Original.equals(SILENT_MODE_START_TIME_1)
                && SILENT_MODE_END_TIME_1Original.equals(SILENT_MODE_END_TIME_1)
                && SILENT_MODE_START_TIME_2Original.equals(SILENT_MODE_START_TIME_2)
                && SILENT_MODE_END_TIME_2Original.equals(SILENT_MODE_END_TIME_2)
                && SILENT_MODE_START_TIME_3Original.equals(SILENT_MODE_START_TIME_3)
                && SILENT_MODE_END_TIME_3Original.equals(SILENT_MODE_END_TIME_3)
                && selectindexOriginal == selectindex);
        if (flag) {
            ToastUtil.showMessage("未进行任何修改");
            finish();
        } else {
            SendDataInfoManage send = new SendDataInfoManage();
            JSONArray array = null;
            try {
                array = new JSONArray();
                // Only enabled windows go into the array, in order 1 to 3. For example, with only
                // window 2 on, the array holds one object with startTime "16:00" and endTime
                // "19:00".
                if (SILENT_OPEN_1) {
                    JSONObject object = new JSONObject();
                    object.put("startTime", SILENT_MODE_START_TIME_1);
                    object.put("endTime", SILENT_MODE_END_TIME_1);
                    array.put(object);
                }
                if (SILENT_OPEN_2) {
                    JSONObject object = new JSONObject();
                    object.put("startTime", SILENT_MODE_START_TIME_2);
                    object.put("endTime", SILENT_MODE_END_TIME_2);
                    array.put(object);
                }
                if (SILENT_OPEN_3) {
                    JSONObject object = new JSONObject();
                    object.put("startTime", SILENT_MODE_START_TIME_3);
                    object.put("endTime", SILENT_MODE_END_TIME_3);
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The address is rename_hoocaid concatenated with
            // ApplicationContacts.XMPP_DOMAIN_AUTO. Record and weather flags, the window array and
            // selectindex are sent; isTimeRemind is stored locally only.
            send.sendJson_mtSettingVoice(rename_hoocaid + ApplicationContacts.XMPP_DOMAIN_AUTO,
                    isRecordRemind, isWeatherRemind, array, selectindex, this, "正在同步数据");
            // Preferences are written right after the send call and before finish, so the next
            // opening of this screen loads the edited values.
            savetosharepreference();
            finish();
        }
    }

    /**
     * 存储在本地修改后的数据
     */
    private void savetosharepreference() {
        FriendVoiceStateSharePreferce.setDevicesState("isRecordRemind", rename_hoocaid,
                isRecordRemind);
        FriendVoiceStateSharePreferce.setDevicesState("isTimeRemind", rename_hoocaid, isTimeRemind);
        FriendVoiceStateSharePreferce.setDevicesState("isWeatherRemind", rename_hoocaid,
                isWeatherRemind);
        FriendVoiceStateSharePreferce.setDevicesState("silent_mode_1", rename_hoocaid, SILENT_OPEN_1);
        FriendVoiceStateSharePreferce.setDevicesState("silent_mode_2", rename_hoocaid, SILENT_OPEN_2);
        FriendVoiceStateSharePreferce.setDevicesState("silent_mode_3", rename_hoocaid, SILENT_OPEN_3);
        FriendVoiceStateSharePreferce.setSilentTime("silent_start_time_1", rename_hoocaid,
                SILENT_MODE_START_TIME_1);
        FriendVoiceStateSharePreferce.setSilentTime("silent_end_time_1", rename_hoocaid,
                SILENT_MODE_END_TIME_1);
        FriendVoiceStateSharePreferce.setSilentTime("silent_start_time_2", rename_hoocaid,
                SILENT_MODE_START_TIME_2);
        FriendVoiceStateSharePreferce.setSilentTime("silent_end_time_2", rename_hoocaid,
                SILENT_MODE_END_TIME_2);
        FriendVoiceStateSharePreferce.setSilentTime("silent_start_time_3", rename_hoocaid,
                SILENT_MODE_START_TIME_3);
        FriendVoiceStateSharePreferce.setSilentTime("silent_end_time_3", rename_hoocaid,
                SILENT_MODE_END_TIME_3);
        FriendVoiceStateSharePreferce.setInterval("interval", rename_hoocaid, selectindex);
    }

    /**
     * 參數修改成功
     */
    public void UpdateResult() {
        DialogUtils.closeLoadingDialog();
        ToastUtil.showMessage("语音设置成功！");
        getInstance().finish();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog through DialogUtils before the activity is torn down.
        DialogUtils.closeLoadingDialog();
        super.onDestroy();
    }
}
