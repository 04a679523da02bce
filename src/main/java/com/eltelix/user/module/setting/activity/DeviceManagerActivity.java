/*
 * Lists four device categories, and each row opens AdministrationActivity with an int "type" extra
 * naming the category. The back icon has its own listener that finishes the activity, so the
 * activity's onClick only handles the four rows. Each row builds a fresh Intent, and the rows
 * differ only in the type value they send.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltelix.user.R;

public class DeviceManagerActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_menlight,rl_shuiliujiance,rl_chazuo,rl_qiti_alert;
	private ImageView return_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manager);
		initViews();
	}
	
	public void initViews(){
		rl_menlight = (RelativeLayout) findViewById(R.id.rl_menlight);
		rl_menlight.setOnClickListener(this);
		return_finish=(ImageView) findViewById(R.id.device_manager_return_finish);
		// Wired to finishListener rather than this, so the switch in onClick never receives the
		// back icon.
		return_finish.setOnClickListener(finishListener);

		rl_qiti_alert = (RelativeLayout) findViewById(R.id.rl_qiti_alert);
		rl_qiti_alert.setOnClickListener(this);
		rl_chazuo = (RelativeLayout) findViewById(R.id.rl_chazuo);
		rl_chazuo.setOnClickListener(this);
		rl_shuiliujiance = (RelativeLayout) findViewById(R.id.rl_shuiliujiance);
		rl_shuiliujiance.setOnClickListener(this);
		
	}
	
	// 返回键返回
	public View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			return;
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every case targets the same activity; only the "type" value differs, and
		// AdministrationActivity reads it to choose the category.
		switch (v.getId()) {
		case R.id.rl_menlight:
			intent = new Intent(DeviceManagerActivity.this, AdministrationActivity.class);
			intent.putExtra("type", 3);  //type 3 :门灯
			startActivity(intent);
			break;

		case R.id.rl_chazuo:
			Intent intent4 = new Intent(DeviceManagerActivity.this, AdministrationActivity.class);
			intent4.putExtra("type", 4);  //type 4 :插座
			startActivity(intent4);
			break;
			
		case R.id.rl_shuiliujiance:
			Intent intent5 = new Intent(DeviceManagerActivity.this, AdministrationActivity.class);
			intent5.putExtra("type", 5);  //type 5 :水流检测器
			startActivity(intent5);
			break;
		// The gas alert row sends 6, so type values follow the category, not the order in which
		// rows were wired.
		case R.id.rl_qiti_alert:
			Intent intent7 = new Intent(DeviceManagerActivity.this, AdministrationActivity.class);
			intent7.putExtra("type", 6);  //type 6 :气体报警
			startActivity(intent7);
			break;
		// Any other clicked id is ignored.
		default:
			break;
		}
		 
	}
	

}
