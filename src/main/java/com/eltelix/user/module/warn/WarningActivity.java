/*
 * Shows a title-less gas alarm screen for one device and, unless a notification id is passed in,
 * loops an alarm sound from the app assets. onCreate reads the alarm type, notification count and
 * notification id from the launching intent before initViews and playWarning use them. The device
 * serial is read inside initViews and later becomes part of the preference key when the user
 * handles the alarm. The audio focus listener shares the mediaPlayer field with playWarning and
 * onDestroy, pausing, releasing or resuming it as focus changes. Handling or closing the alarm
 * cancels the related notifications and finishes the activity.
 */
package com.eltelix.user.module.warn;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.user.R;

/**
 * 天然气报警Activity
 */

public class WarningActivity extends Activity {
    /**
     * 报警提示Button
     */
    private Button bt_deal_warning;
    /**
     * MediaPlayer
     */
    private MediaPlayer mediaPlayer;
    /**
     * 报警描述与来源设备
     */
    private TextView tv_describe, tv_device;
    /**
     * 资源管理类
     */
    private AssetManager assetManager;
    /**
     * 音频管理类
     */
    private AudioManager audioManager;
    /**
     * 通知管理类
     */
    private NotificationManager mNotificationManager;
    /**
     * 通知栏列表个数
     */
    private int NotiCount = -1;
    /**
     * 通知栏的Id
     */
    private int NotiId = -1;
    /**
     * 当前报警的DeviceSn
     */
    private long mWarnSn = 0;
    /**
     * 报警类型
     */
    private int type = -1;
    /**
     * 燃气报警
     */
    private final int WARNING_TYPE_GAS = 0x1;
    /**
     * 焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss only pauses, so the same player can resume on regain. Permanent loss
            // releases and clears the player, so a later gain finds null and the sound stays off.
            switch (focusChange) {
                // Pause playback
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    break;
                // Stop playback
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                // Resume playback
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_warn);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra defaults to -1, which the rest of the class treats as not given. A type
        // of 0x1 selects the gas text.
        type = getIntent().getIntExtra("type", -1);
        NotiCount = getIntent().getIntExtra("count", -1);
        NotiId = getIntent().getIntExtra("notiid", -1);
        initViews();
        // When a notification id is passed, that notification is cancelled and the sound is not
        // started, so audioManager and mediaPlayer stay null.
        if (NotiId != -1) {
            mNotificationManager.cancel(NotiId);
        } else {
            playWarning();
        }
    }

    /**
     * initViews
     */
    public void initViews() {
        bt_deal_warning = (Button) findViewById(R.id.bt_deal_warning);
        bt_deal_warning.setOnClickListener(dealWarningListener);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        // Only the gas type replaces the description; any other type keeps the text from the
        // layout.
        if (type == WARNING_TYPE_GAS) {
            tv_describe.setText("注意，天然气浓度已超标");
        }
        TextPaint paint = tv_describe.getPaint();
        paint.setFakeBoldText(true);
        tv_device = (TextView) findViewById(R.id.tv_device);
        DevicesDBManager ddm = new DevicesDBManager();
        // Defaults to -1 when the extra is absent. It is kept in a field because the handle
        // listener builds its preference key from it.
        mWarnSn = getIntent().getLongExtra("warnsn", -1);
        tv_device.setText("来自：" + ddm.getDeviceName(mWarnSn));

    }

    /**
     * 播放警报声音
     */
    public void playWarning() {
        assetManager = getAssets();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on the music stream before playback so the listener above can pause
        // or stop the alarm when focus is lost.
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        AssetFileDescriptor afd = null;
        try {
            afd = assetManager.openFd("warning_coming.wav");
            mediaPlayer = new MediaPlayer();
            // The asset descriptor refers to the containing package file, so the offset and length
            // select just this sound inside it.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Restarting on completion makes the alarm loop until the player is paused or
            // released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer medias) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The descriptor is closed whether or not loading succeeded.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 处理报警
     */
    public View.OnClickListener dealWarningListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a count, ids from 100 up to count minus one are cancelled: count 103 clears
            // 100, 101 and 102, and a count of 100 or less clears none. Otherwise only the single
            // passed id is cancelled.
            if (NotiCount != -1) {
                for (int i = 100; i < NotiCount; i++) {
                    mNotificationManager.cancel(i);
                }
            } else if (NotiId != -1) {
                mNotificationManager.cancel(NotiId);
            }
            // Records when this alarm was handled, keyed by device serial; for example, serial
            // 12345 writes the key lasthandletime12345.
            SharedPreferences sharedPreferences = getSharedPreferences("warningData", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("lasthandletime"+mWarnSn, System.currentTimeMillis());
            // commit writes synchronously, so the value is stored before the activity finishes.
            editor.commit();
            finish();
        }
    };

    /**
     * Cancels notifications the same way as the handle button, but finishes without recording a
     * handling time.
     */
    public void closewarning(View view) {
        if (NotiCount != -1) {
            for (int i = 100; i < NotiCount; i++) {
                mNotificationManager.cancel(i);
            }
        } else if (NotiId != -1) {
            mNotificationManager.cancel(NotiId);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releasing here stops the looping sound and frees the player when the screen goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // audioManager is only set when the warning sound was played
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
        super.onDestroy();
    }

}
