package com.eltelix.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *Wheel view 适配器界面
 */
public interface WheelViewAdapter {
	/**
	 * 元素的计数
	 * @return The count of items.
	 */
	public int getItemsCount();

	/**
	 * 获取项目视图
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取EmptyItem视图或空行项目视图
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view to be used for wrapping wheel or empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个观测值以捕获适配器数据的更改
	 * @param observer the {@link android.database.DataSetObserver}
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册先前注册的{@link DataSetObserver}
	 * @param observer the {@link android.database.DataSetObserver}
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
