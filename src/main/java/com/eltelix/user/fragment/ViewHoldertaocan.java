/*
 * Groups the views of one package row: name, price, introduction and date labels, a shop image and
 * one button.
 */
package com.eltelix.user.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHoldertaocan{
    public TextView package_name;
    public TextView package_money;
    public TextView package_introduction;
    public TextView tv_date;
    public ImageView order_shop_head;
    Button order_btn;
}
