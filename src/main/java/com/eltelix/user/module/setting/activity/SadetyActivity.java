/*
 * Shows a static screen from the sadety layout, where tapping the title image closes the activity.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltelix.user.R;

public class SadetyActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_sadety_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sadety);
		
		iv_sadety_title = (ImageView) findViewById(R.id.iv_sadety_title);
		iv_sadety_title.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// Any other view ID is ignored.
		switch(v.getId())
		{
		case R.id.iv_sadety_title://返回按钮
			finish();
			break;
		default:
			break;
	
		}
	}

}
