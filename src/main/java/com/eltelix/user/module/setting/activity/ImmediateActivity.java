/*
 * Shows a static page with two image buttons: one closes the screen, and the other opens the
 * vendor's website in whichever app handles ACTION_VIEW for web links. The activity itself is the
 * click listener for both buttons and picks the action by view id.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltelix.user.R;

public class ImmediateActivity extends Activity implements View.OnClickListener {
	private ImageView return_finish;
	private ImageView iv_to_guanwang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immediate);
		initViews();
	}
	
	/**
	 * 获取view对象
	 */
	private void initViews() {
		return_finish = (ImageView) findViewById(R.id.return_finish);
		return_finish.setOnClickListener(this);
		iv_to_guanwang=(ImageView) findViewById(R.id.iv_to_guanwang);
		iv_to_guanwang.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_finish:
			finish();
			break;
		case R.id.iv_to_guanwang:
			Uri uri = Uri.parse("http://www.vendor.example/");  
			Intent it   = new Intent(Intent.ACTION_VIEW,uri);  
			// Throws ActivityNotFoundException if no installed app can handle the link.
			startActivity(it); 
			break;
		default:
			break;
		}
	}
}
