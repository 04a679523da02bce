/*
 * Keeps the image, four labels and four rating bars of one list_shop_item row for ShopListAdapter.
 */
package com.eltelix.user.fragment;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHoldershop{
    public ImageView shop_head;
    public TextView shop_name1,shop_name2,shop_name3,shop_name4;
    RatingBar shop_RatingBar1,shop_RatingBar2,shop_RatingBar3,shop_RatingBar4;
}
