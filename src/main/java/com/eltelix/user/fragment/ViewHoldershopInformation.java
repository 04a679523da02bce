/*
 * Groups one shop information row's views: name and address labels, a shop image and a rating bar.
 */
package com.eltelix.user.fragment;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHoldershopInformation{
    public TextView tv_shop_name,tv_shop_address;
    public ImageView shop_head;

    RatingBar order_ratingBar;
}
