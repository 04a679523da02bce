/*
 * Groups the views of one order row: four labels, a shop image, two buttons and a rating bar.
 */
package com.eltelix.user.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolderorder{
    public TextView package_name;
    public TextView package_money;
    public TextView package_introduction;
    public TextView tv_date;
    public ImageView order_shop_head;
    /**
     * These fields are package-private, unlike the public ones above.
     */
    Button btn_cancle, btn_receipt;
    RatingBar order_ratingBar;
}
