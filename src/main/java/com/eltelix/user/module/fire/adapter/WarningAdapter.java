/*
 * Binds a list of warning entities to ListView rows, each with a fixed icon, the warning's name,
 * its message and its creation date. The fragment supplies the first list through the constructor
 * and swaps in newer ones through refresh. refresh ignores null and otherwise tells the list to
 * redraw. getView reuses recycled rows through a ViewHolder kept in the row's tag, so the child
 * views are looked up only once per inflated row.
 */
package com.eltelix.user.module.fire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.entity.WarningEntity;
import com.eltelix.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WarningAdapter extends BaseAdapter {
	private List<WarningEntity> list = new ArrayList<WarningEntity>();
	private LayoutInflater mInflater;
	private Context mContext;

	public WarningAdapter(List<WarningEntity> list, Context mContext) {
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public void refresh(List<WarningEntity> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WarningEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to particular records across
		// refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available; a new one is inflated and its
		// children cached in a holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alert_item, null);
			holder = new ViewHolder();
			holder.iv_alert_icon = (ImageView) convertView.findViewById(R.id.alert_item_icon);
			holder.tv_alert_text1 = (TextView) convertView.findViewById(R.id.alert_item_text1);
			holder.tv_alert_text2 = (TextView) convertView.findViewById(R.id.alert_item_text2);
			holder.tv_alert_date = (TextView) convertView.findViewById(R.id.alert_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WarningEntity entity = list.get(position);
		
		holder.iv_alert_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_qiti_alert));
		holder.tv_alert_text1.setText(entity.getWarnName()); // 报警器名字
		holder.tv_alert_text2.setText(entity.getWarnMsg());	// 报警消息

		// The creation time is read as epoch milliseconds and shown as the day only, in the
		// device's default time zone.
		Date date = new Date(entity.getCreateTime());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		holder.tv_alert_date.setText(sdf.format(date));
		return convertView;
	}

	/**
	 * Holds the four child views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_alert_icon;
		TextView tv_alert_text1;
		TextView tv_alert_text2;
		TextView tv_alert_date;
	}
}
