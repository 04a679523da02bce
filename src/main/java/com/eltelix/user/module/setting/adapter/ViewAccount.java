/*
 * Holds an image view, two text views and a button so one list row's views are looked up once.
 */
package com.eltelix.user.module.setting.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewAccount {
    ImageView iv_friend_head;
    TextView tv_remarks;
    TextView tv_number;
    Button btn_delete;
}
