/*
 * Shows one gallery_item per doorbell name and returns the matching sn as each position's item, so
 * a selection maps back to its sn.
 */
package com.eltelix.user.module.record.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltelix.user.R;

import java.util.ArrayList;

/**
 * Gallery of the user's doorbells: one gallery_item per name; names and sns share positions.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> names;
	private ArrayList<String> sns;

	public GalleryAdapter(Context context, ArrayList<String> names, ArrayList<String> sns) {
		this.context = context;
		this.names = names;
		this.sns = sns;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so sns needs at least as many entries or getItem fails
		// for the later positions.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return sns.get(position);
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
		text.setText(names.get(position));
		// Sets 20 sp on every bind, overriding any size the layout declares.
		text.setTextSize(20);
		return convertView;
	}
}
