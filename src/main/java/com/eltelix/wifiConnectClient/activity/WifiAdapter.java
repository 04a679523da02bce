/*
 * Backs a list view with one simple_list_item_1 row per string, and setList swaps in a new list
 * and tells the view to redraw.
 */
package com.eltelix.wifiConnectClient.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per SSID.
 */
public class WifiAdapter extends BaseAdapter {

	private final Context mContext;
	private List<String> mList = new ArrayList<String>();

	public WifiAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<String> list) {
		// Keeps the caller's list itself, so it must not be null, and later edits to it reach the
		// view only with the next notify.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so the same id can name a different SSID after setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
