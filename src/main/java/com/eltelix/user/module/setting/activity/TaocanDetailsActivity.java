/*
 * Inflates activity_taocan_details and sets its title, package name, price and introduction from
 * values written in code. Nothing is read from the launching intent, and tapping return_pre
 * finishes the activity.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltelix.user.R;

/**
 * Package (taocan) details opened from a shop row: name, price and introduction.
 */
public class TaocanDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocan_details);
		((TextView) findViewById(R.id.title)).setText("套餐详情");
		((TextView) findViewById(R.id.package_name)).setText("one");
		((TextView) findViewById(R.id.package_money)).setText("￥0");
		((TextView) findViewById(R.id.package_introduction)).setText("套餐介绍");
		findViewById(R.id.return_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
