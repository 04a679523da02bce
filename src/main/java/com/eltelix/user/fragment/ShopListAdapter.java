/*
 * Feeds a list twenty identical shop rows, each inflated from list_shop_item and filled with a
 * fixed image, four labels and ratings stepping from 4 down to 1. getView reuses a recycled row
 * when one is passed in and takes its ViewHoldershop from the view tag, so child lookups happen
 * only when a row is first inflated. Tapping a row's image opens ShopInformationActivity and
 * tapping its first label opens TaocanDetailsActivity, both started from the constructor's
 * context.
 */
package com.eltelix.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltelix.user.R;
import com.eltelix.user.module.setting.activity.ShopInformationActivity;
import com.eltelix.user.module.setting.activity.TaocanDetailsActivity;

public class ShopListAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// The row count is fixed and does not depend on any data.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so row 7 has id 7.
		return position;
	}

	private Context context;
	public ShopListAdapter(Context context) {
		this.context = context;
		// Field initializers run before the constructor body, so the null given to mInflater below
		// is overwritten here, not after.
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	private LayoutInflater mInflater = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldershop holder = null;
		if (convertView == null) {
			holder = new ViewHoldershop();

			// Without a parent the row is not attached here; the list attaches the returned view
			// itself.
			convertView = mInflater.inflate(R.layout.list_shop_item, null);

			holder.shop_head = (ImageView)convertView.findViewById(R.id.iv_type);
			holder.shop_name1 = (TextView)convertView.findViewById(R.id.tv_shop_name1);
			holder.shop_name2 = (TextView)convertView.findViewById(R.id.tv_shop_name2);
			holder.shop_name3 = (TextView)convertView.findViewById(R.id.tv_shop_name3);
			holder.shop_name4 = (TextView)convertView.findViewById(R.id.tv_shop_name4);
			holder.shop_RatingBar1 = (RatingBar)convertView.findViewById(R.id.ratingBar1);
			holder.shop_RatingBar2 = (RatingBar)convertView.findViewById(R.id.ratingBar2);
			holder.shop_RatingBar3 = (RatingBar)convertView.findViewById(R.id.ratingBar3);
			holder.shop_RatingBar4 = (RatingBar)convertView.findViewById(R.id.ratingBar4);

			// The else branch reads this tag back when the list hands a recycled row to getView.
			convertView.setTag(holder);

		} else {

			holder = (ViewHoldershop) convertView.getTag();
		}

        // Every value is set on each call, new or reused, so a recycled row shows nothing left
        // from its earlier position.
        holder.shop_head.setImageResource(R.drawable.dingshui_normal);
        holder.shop_name1.setText("one");
        holder.shop_name2.setText("two");
        holder.shop_name3.setText("three");
        holder.shop_name4.setText("four");

        holder.shop_RatingBar1.setRating(4f);
        holder.shop_RatingBar2.setRating(3f);
        holder.shop_RatingBar3.setRating(2f);
        holder.shop_RatingBar4.setRating(1f);
        holder.shop_head.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ShopInformationActivity.class);
                context.startActivity(intent);
            }
        });
        holder.shop_name1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TaocanDetailsActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
