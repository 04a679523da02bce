/*
 * Supplies a wheel with one text row per array element: getEmptyItem styles a TextView, reusing
 * convertView when it is one, and getItem fills it with the element's toString(). The count is
 * read from the array length on each call, and observers are held in a DataSetObservable.
 */
package com.eltelix.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a centred TextView showing item.toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		// index must be within 0..length-1 and the element non-null, since toString() is called on
		// it.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(Color.DKGRAY);
		view.setSingleLine();
		// Padding of 8 dp converted to pixels and truncated: density 1.5 gives 12, density 2 gives
		// 16.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
