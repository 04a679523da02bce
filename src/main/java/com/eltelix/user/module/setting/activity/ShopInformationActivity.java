/*
 * Inflates activity_shop_information and fills the title, picture, name, address and a 4-star
 * rating with values written in code. Nothing is read from the launching intent, and tapping
 * return_pre finishes the activity.
 */
package com.eltelix.user.module.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltelix.user.R;

/**
 * Shop details opened from a shop row: picture, name, address and rating.
 */
public class ShopInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_information);
		((TextView) findViewById(R.id.title)).setText("商家信息");
		((ImageView) findViewById(R.id.iv_shop_head)).setImageResource(R.drawable.dingshui_normal);
		((TextView) findViewById(R.id.tv_shop_name)).setText("one");
		((TextView) findViewById(R.id.tv_shop_address)).setText("地址");
		((RatingBar) findViewById(R.id.shop_ratingBar)).setRating(4f);
		// Finishing returns to whichever screen opened this one.
		findViewById(R.id.return_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
