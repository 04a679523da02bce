/*
 * Renders each IconEntity as a single TextView, with the icon as its top compound drawable and the
 * title below. A tap on a cell goes to the optional ItemClickListener with that cell's position.
 * The list is held by reference, so edits to it show once the adapter is notified.
 */
package com.eltelix.user.module.jiaju.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Home shortcut grid: each cell shows its icon above its title; a tap reports the position.
 */
public class HomeIconAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void OnItemClick(int position);
	}

	private List<IconEntity> mList;
	private Context mContext;
	private ItemClickListener mItemClickListener;

	public HomeIconAdapter(List<IconEntity> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void setItemClickListener(ItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IconEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast of a recycled view is sound because getView only ever returns TextViews.
		TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// 10 dp in pixels, used as top and bottom padding; half of it separates the icon from the
		// title.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF696969);
		tv.setCompoundDrawablePadding(pad / 2);
		IconEntity entity = mList.get(position);
		tv.setText(entity.getTitle());
		tv.setCompoundDrawablesWithIntrinsicBounds(null, entity.getDrawable(), null, null);
		// A new listener on each bind captures this call's position, so a recycled cell reports
		// the position it now shows.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.OnItemClick(position);
				}
			}
		});
		return tv;
	}
}
