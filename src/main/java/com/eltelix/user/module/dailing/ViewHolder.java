/*
 * Holds references to one call history row's subviews so that ListAdapter looks them up once at
 * inflation and reuses them when the row is recycled. btnDel and item_right are set to the same
 * view.
 */
package com.eltelix.user.module.dailing;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

    RelativeLayout item_left;
    RelativeLayout btnDel;
    RelativeLayout item_right;
    TextView item_right_txt;
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_number;
    public TextView tv_time;
    RelativeLayout rl_message;
    public ImageButton ib_accept;
    public ImageButton ib_emit;
    public ImageView history_point;
    LinearLayout ll_call;
    LinearLayout ll_callin;
    LinearLayout ll_callin_no_answer;
}
