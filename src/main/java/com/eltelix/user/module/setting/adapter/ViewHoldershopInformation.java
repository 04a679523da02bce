/*
 * Groups an image, two text views and a rating bar for one list row.
 */
package com.eltelix.user.module.setting.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHoldershopInformation {
    public ImageView shop_head;
    public TextView tv_shop_name;
	public TextView tv_shop_address;
	RatingBar order_ratingBar;
}
