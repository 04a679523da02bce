/*
 * Fills a list of gas devices, one row per entity, showing an icon, a name, an id and a normal or
 * abnormal state derived from the device's last online time. Rows are recycled through a
 * ViewHolder kept in the view tag. refresh swaps in a new list and redraws.
 */
package com.eltelix.user.module.warn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.R;

import java.util.ArrayList;
import java.util.List;

public class WarnDeviceAdapter extends BaseAdapter {
    private List<DeviceListEntity> list = new ArrayList<DeviceListEntity>();
    private LayoutInflater mInflater;
    private Context mContext;

    public WarnDeviceAdapter(List<DeviceListEntity> list, Context context) {
	// The list is kept by reference and must not be null, since getCount calls size on it.
	this.list = list;
	mInflater = LayoutInflater.from(context);
	mContext = context;
    }

    public void refresh(List<DeviceListEntity> list) {
	// A null list is ignored, so the current rows stay shown.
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
    public DeviceListEntity getItem(int position) {
	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The position doubles as the id, so an id names a row slot rather than a particular device.
	return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.gas_item, null);
	    holder = new ViewHolder();
	    holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
	    holder.describe01 = (TextView) convertView.findViewById(R.id.item_describe01);
	    holder.describe02 = (TextView) convertView.findViewById(R.id.item_describe02);
	    holder.gasState = (TextView) convertView.findViewById(R.id.item_gas_state);
	    // Storing the holder in the tag lets recycled rows skip the view lookups.
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	DeviceListEntity device = list.get(position);
	if (device != null) {
	    switch (device.getDeviceType()) {
	    // Types 6 and 7 use the same socket icon.
	    case 6:
		holder.icon.setImageResource(R.drawable.icon_qtchazuo);
		break;
	    case 7:
		holder.icon.setImageResource(R.drawable.icon_qtchazuo);
		break;
	    }
	    // A null or empty name falls back to the generic socket label.
	    if (TextUtils.isEmpty(device.getDeviceName())) {
		holder.describe01.setText("气体安全插座");
	    } else {
		holder.describe01.setText(device.getDeviceName());
	    }
	    holder.describe02.setText("编号：" + device.getDeviceEltelixId());
	    long currentTime = System.currentTimeMillis();
	    // Elapsed time is counted in whole five-minute blocks, and up to five blocks counts as
	    // normal. A device seen 29 minutes ago shows normal; one seen 30 minutes ago, or with no
	    // time recorded (0), shows abnormal.
	    if (device.getLastOnlineTime() > 0 && (int) ((currentTime - device.getLastOnlineTime()) / (1000 * 60 * 5)) <= 5) {
		// 在线
		holder.gasState.setText("正常");
		holder.gasState.setTextColor(Color.rgb(251, 173, 62));
	    } else {
		holder.gasState.setText("异常");
		holder.gasState.setTextColor(Color.RED);
	    }
	}
	return convertView;
    }

    class ViewHolder {
	ImageView icon;
	public TextView describe01, describe02;
	TextView gasState;
    }
}
