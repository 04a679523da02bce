/*
 * Popup window whose content is a list built in the constructor, with each row a TextView created
 * in code and given density-scaled padding. titles and icons are matched by position, so icons
 * needs at least as many entries as titles. Item clicks go to the listener set on the inner list,
 * and closing the popup after a click is up to that listener.
 */
package com.eltelix.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu: one row per title, with the icon of the same index on its left.
 */
public class MyPopMenu extends PopupWindow {

	private ListView listView;

	public MyPopMenu(final Context context, String[] titles, final int[] icons) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(0xFF333333);
		listView.setAdapter(new ArrayAdapter<String>(context, 0, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the row view when the list offers one.
				TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
				// 10 dp in pixels, which is 30 on a density-3 screen.
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad * 2, pad);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.WHITE);
				tv.setCompoundDrawablePadding(pad);
				tv.setText(getItem(position));
				// icons[position] is a drawable resource id; the zeros mean no drawable on the
				// other sides.
				tv.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
				return tv;
			}
		});
		setContentView(listView);
		setWidth((int) (150 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background set lets a tap outside or the back key dismiss the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
