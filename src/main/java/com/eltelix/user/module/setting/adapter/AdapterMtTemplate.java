/*
 * Lists MTSettingTemplateEntity objects as plain TextViews that show each template's
 * eltelixIdName, with the position used as the id. refresh swaps in a new list and notifies
 * observers so the rows rebind.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltelix.user.bean.MTSettingTemplateEntity;

import java.util.List;

/**
 * Quick-switch templates stored on the doorbell: one row per template, showing its name.
 */
public class AdapterMtTemplate extends BaseAdapter {

	private List<MTSettingTemplateEntity> mList;
	private Context mContext;

	public AdapterMtTemplate(List<MTSettingTemplateEntity> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void refresh(List<MTSettingTemplateEntity> list) {
		// Keeps the caller's list reference rather than a copy; a null list makes getCount throw.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MTSettingTemplateEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast is sound because only TextViews are returned here. The 16 dp padding and the
		// text style are reapplied on every bind.
		TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
		int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextSize(16);
		tv.setTextColor(0xFF333333);
		tv.setText(mList.get(position).getEltelixIdName());
		return tv;
	}
}
