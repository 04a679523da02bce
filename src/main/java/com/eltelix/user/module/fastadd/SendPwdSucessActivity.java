/*
 * Shows a result screen with three actions. Next replaces any open ScanQCode2Activity with a new
 * one in door-unit binding mode. Close finishes this screen. Rescan opens CaptureActivity and
 * hands whatever it returns to ScanResultUtils.
 */
package com.eltelix.user.module.fastadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.qrcodedemo.qrCodeScan.activity.CaptureActivity;
import com.eltelix.user.R;
import com.eltelix.user.utils.ScanResultUtils;

public class SendPwdSucessActivity extends Activity implements View.OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static SendPwdSucessActivity instance;
	private ImageView iv_close;
	private Button btn_next;
	private Button btn_rescan;
	
	/**
	 * Taken from the launching intent; null when the extra is absent.
	 */
	private String send_ssid;
	private TextView tv_ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pwd_sucess);
		instance = this;
        send_ssid = getIntent().getStringExtra("send_ssid");
		
        initViews();
	}

	public void initViews() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_rescan  = (Button) findViewById(R.id.btn_rescan);
		btn_rescan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:
			// Finishes any live copy of the guide screen before a new one is started, so the old
			// one does not stay underneath.
			if (ScanQCode2Activity.instance!=null) {
				ScanQCode2Activity.instance.finish();
			}
			intent = new Intent(this, ScanQCode2Activity.class);
			// Makes the new ScanQCode2Activity run in door-unit binding mode.
			intent.putExtra("isBandMenTong", true);
			startActivity(intent);
			finish();
			break;

		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_rescan:
			intent = new Intent(this, CaptureActivity.class);
			// Request code 0 is not checked when the result comes back.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data is handled whatever the request or result code, including a cancelled
		// scan that still returns an intent.
		if (data != null) {
			ScanResultUtils resultUtils = new ScanResultUtils();
			resultUtils.HandleScanResult(data,this);
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference on destroy.
		instance = null;
		super.onDestroy();
	}
	
	
}
