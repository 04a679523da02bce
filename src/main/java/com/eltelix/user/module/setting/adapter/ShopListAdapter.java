/*
 * Supplies a fixed list of four rows from list_shop_item, each filled with the same placeholder
 * image, four labels and four ratings. getView reuses row views through a ViewHoldershop kept as
 * the row view's tag. Clicks on the image or on the first label open ShopInformationActivity or
 * TaocanDetailsActivity through the adapter's context.
 */
package com.eltelix.user.module.setting.adapter;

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

public class ShopListAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * The context is kept so row clicks can start activities, and it also supplies the inflater.
	 */
	public ShopListAdapter(Context context){
		this.context=context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		// The row count is fixed at 4 and does not depend on any data.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing data, so every position yields null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldershop holder=null;
		// A new row inflates the layout and looks up its views once; a recycled row reads them
		// back from its tag.
		if (convertView==null) {
			holder=new ViewHoldershop();
			convertView=mInflater.inflate(R.layout.list_shop_item, null);
			holder.shop_head=(ImageView) convertView.findViewById(R.id.iv_type);
			holder.shop_name1=(TextView) convertView.findViewById(R.id.tv_shop_name1);
			holder.shop_name2=(TextView) convertView.findViewById(R.id.tv_shop_name2);
			holder.shop_name3=(TextView) convertView.findViewById(R.id.tv_shop_name3);
			holder.shop_name4=(TextView) convertView.findViewById(R.id.tv_shop_name4);
			holder.shop_RatingBar1=(RatingBar) convertView.findViewById(R.id.ratingBar1);
			holder.shop_RatingBar2=(RatingBar) convertView.findViewById(R.id.ratingBar2);
			holder.shop_RatingBar3=(RatingBar) convertView.findViewById(R.id.ratingBar3);
			holder.shop_RatingBar4=(RatingBar) convertView.findViewById(R.id.ratingBar4);
			convertView.setTag(holder);
		}else {
			holder=(ViewHoldershop) convertView.getTag();
		}
		
		// These values are set on every bind, so every row shows the same content whatever its
		// position.
		holder.shop_head.setImageResource(R.drawable.dingshui_normal);
		holder.shop_name1.setText("one");
		holder.shop_name2.setText("two");
		holder.shop_name3.setText("three");
		holder.shop_name4.setText("four");
		holder.shop_RatingBar1.setRating(4);
		holder.shop_RatingBar2.setRating(3);
		holder.shop_RatingBar3.setRating(2);
		holder.shop_RatingBar4.setRating(1);
		
		// The listeners are replaced on each bind, so a recycled row gets new ones that capture
		// the same context.
		holder.shop_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ShopInformationActivity.class);
				context.startActivity(intent);
				
			}
		});
		holder.shop_name1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, TaocanDetailsActivity.class);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	
}
