/*
 * Groups an image, four text views, a rating bar and two buttons so one list row's views can be
 * looked up once and reused.
 */
package com.eltelix.user.module.setting.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolderorder {
    public ImageView order_shop_head;
    public TextView package_money;
    public TextView package_name;
    public TextView tv_date;
    public TextView package_introduction;
    RatingBar order_ratingBar;
    Button btn_cancle;
    Button btn_receipt;
}
