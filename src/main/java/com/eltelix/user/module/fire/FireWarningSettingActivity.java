/*
 * Shows the name and ID of one device, found by the serial number passed in the launching intent,
 * under a back arrow and four command views. onCreate inflates the layout, then initViews finds
 * and wires the views, then initData fills the header. That order matters because initData writes
 * into the text views that initViews looks up.
 */
package com.eltelix.user.module.fire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.R;

/**
 * 消防主机报警设备
 */
public class FireWarningSettingActivity extends Activity implements View.OnClickListener {
	private ImageView return_finish;
	private TextView warning_setting_name;
	private TextView warning_setting_sn;
	private TextView fire_silence;
	private TextView fire_reset;
	private TextView fire_xunjian;
	private TextView fire_start;

	/**
	 * Replaced from the intent in initData, where a missing extra yields -1.
	 */
	private long mWarnSn = 0;

	/**
	 * Caches the looked-up device. It stays null when no row matches the serial with the "1"
	 * argument, and the header then keeps the layout's text.
	 */
	private DeviceListEntity deviceListEntity = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fire_warning_setting);
		initViews();
		initData();
	}

	public View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public void initViews(){
		return_finish = (ImageView)findViewById(R.id.return_finish);
		// The back arrow just closes this activity.
		return_finish.setOnClickListener(finishListener);
		warning_setting_name  = (TextView)findViewById(R.id.warning_setting_name);
		warning_setting_sn = (TextView)findViewById(R.id.warning_setting_sn);

		fire_start = (TextView)findViewById(R.id.fire_start);
		fire_silence = (TextView)findViewById(R.id.fire_silence);
		fire_reset = (TextView)findViewById(R.id.fire_reset);
		fire_xunjian = (TextView)findViewById(R.id.fire_xunjian);
		
		fire_reset.setOnClickListener(this);
		fire_silence.setOnClickListener(this);
		fire_start.setOnClickListener(this);
		fire_xunjian.setOnClickListener(this);
	}
	
	/**
	 * Reads the "warnSn" extra and fills the header. The database lookup runs only while
	 * no device is cached.
	 */
	public void initData(){
		mWarnSn = getIntent().getLongExtra("warnSn", -1);
		if (this.deviceListEntity == null) {
			DevicesDBManager dbManager = new DevicesDBManager();
			this.deviceListEntity = dbManager.getDeviceBySnItem(mWarnSn, "1");
		}
		if (this.deviceListEntity != null) {
			warning_setting_name.setText(deviceListEntity.getDeviceName());
			// Appending "" turns the ID value into a String before it is shown.
			warning_setting_sn.setText(deviceListEntity.getDeviceEltelixId()+"");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
