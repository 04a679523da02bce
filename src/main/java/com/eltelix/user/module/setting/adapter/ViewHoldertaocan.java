/*
 * Groups an image, four text views and a button so one list row's views are found once.
 */
package com.eltelix.user.module.setting.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHoldertaocan {
    public ImageView order_shop_head;
	public TextView package_money;
	public TextView package_name;
	public TextView tv_date;
	public TextView package_introduction;
	Button order_btn;
}
