/*
 * Caches a row's image, four text views and four rating bars; ShopListAdapter looks them up once
 * and stores the holder as the row view's tag.
 */
package com.eltelix.user.module.setting.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHoldershop {
    public ImageView shop_head;
    public TextView shop_name1;
	public TextView shop_name2;
	public TextView shop_name3;
	public TextView shop_name4;
	RatingBar shop_RatingBar1;
	RatingBar shop_RatingBar2;
	RatingBar shop_RatingBar3;
	RatingBar shop_RatingBar4;
}
