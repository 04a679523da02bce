/*
 * Binds a list of device entities to list-view rows, showing each device's name, its id and a
 * state icon picked from an icon array resource. setList swaps in the data and loads the icon ids
 * on its first call. getView reuses rows through a tag-held holder and works out the icon index
 * from the entity's hyphen-separated item string.
 */
package com.eltelix.user.module.jiaju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.R;
import com.eltelix.user.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class LightDeviceAdapter extends BaseAdapter {
	private List<DeviceListEntity> list = new ArrayList<DeviceListEntity>();
	private Context mContext;
	private int[] stateIcons;

	public LightDeviceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setList(List<DeviceListEntity> list) {
		this.list = list;
		if (stateIcons == null) {
			// Icon ids are resolved only on the first setList, so later calls reuse the same
			// array.
			stateIcons = ToolsUtils.getResourceIds(R.array.mt_icon);
		}
	}

	public int getCount() {
		return list.size();
	}

	public DeviceListEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.light_device_item, null);
			holder = new ViewHolder();
			holder.describe = (TextView) convertView.findViewById(R.id.describe);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.state = (ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		DeviceListEntity entity = list.get(position);
		holder.describe.setText(entity.getDeviceName());
		holder.item.setText(entity.getDeviceEltelixId() + "");
		// The string is split at the hyphen; if it does not give exactly two parts,
		// setImageResource is not called and the icon stays as the reused row had it.
		String[] item = entity.getItem().split("-"); // 0-1
		int i = 0;
		if (item.length == 2) {
			// A first part of 2 makes the index equal the second part, e.g. "2-1" gives 2+1-2 = 1;
			// a first part of 3 adds 2 to the second part, e.g. "3-1" gives 3; any other first
			// part keeps index 0.
			switch (Integer.parseInt(item[0])) {
			case 2:
				i = Integer.parseInt(item[0]) + Integer.parseInt(item[1]) - 2;
				break;
			case 3:
				i = Integer.parseInt(item[0]) + Integer.parseInt(item[1]) - 1;
				break;
			}
			holder.state.setImageResource(stateIcons[i]);		
		}
		return convertView;
	}

	class ViewHolder {
		TextView describe;
		TextView item;
		ImageView state;
		ImageView left_image;
	}
}
