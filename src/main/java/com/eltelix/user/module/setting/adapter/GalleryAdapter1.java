/*
 * Feeds a Gallery a practically endless strip of month labels by reporting Integer.MAX_VALUE items
 * and mapping each position onto 12 months by remainder, so position 25 shows 2月. setSelectItem
 * stores the highlighted position.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltelix.user.R;

/**
 * Endless month strip for a Gallery: position p shows month months[p % 12]; the selected one is
 * highlighted.
 */
public class GalleryAdapter1 extends BaseAdapter {

	public String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	private Context context;
	/**
	 * Position 0, the first January, until set.
	 */
	private int selectItem;

	public GalleryAdapter1(Context context) {
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		// Rebinds only on a real change, which avoids redundant refreshes.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return months[position % months.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(months[position % months.length] + "月");
		// Compares the raw position, not the month, so selecting 13 highlights that 2月 but not the
		// one at position 1.
		text.setTextColor(position == selectItem ? 0xFFFBAD3E : 0xFF696969);
		return convertView;
	}
}
