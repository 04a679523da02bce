/*
 * Lists device entities as read-only rows with a name, a labelled eltelix id and an online or
 * offline label. Each bind uses a fixed default name when the entity's name is empty. The online
 * state comes from comparing the last online time with the current clock. refresh swaps the
 * backing list and redraws.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.user.R;

import java.util.List;

public class DeviceGasAdapter extends BaseAdapter{
	
	private List<com.eltelix.db.entity.DeviceListEntity> mList;
	private Context context;
	private LayoutInflater mInflater = null;

	public DeviceGasAdapter(List<com.eltelix.db.entity.DeviceListEntity> list,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mList = list;
		this.context = context;
	}
	
	
	public void refresh(List<com.eltelix.db.entity.DeviceListEntity> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public com.eltelix.db.entity.DeviceListEntity getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final com.eltelix.db.entity.DeviceListEntity entity =  this.mList.get(position);
	    entity.getId();
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gas_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.describe01 = (TextView) convertView.findViewById(R.id.item_describe01);
			holder.describe02 = (TextView) convertView.findViewById(R.id.item_describe02);
			holder.gasState = (TextView) convertView.findViewById(R.id.item_gas_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(entity != null){
			// TextUtils.isEmpty covers both null and empty names, so either one gets the fixed
			// default label.
			if(TextUtils.isEmpty(entity.getDeviceName())){
				holder.describe01.setText("气体安全插座");
			}else{
				holder.describe01.setText(entity.getDeviceName());
			}

			holder.describe02.setText("编号："+entity.getDeviceEltelixId());
			long currentTimeMillis = System.currentTimeMillis();
			// 最后上线时间起15分钟内视为在线
			long time = entity.getLastOnlineTime() + 1000 * 60 * 15;
			// A last online time of zero or less always reads offline whatever the clock says, so
			// a device never seen is not shown online.
			if (entity.getLastOnlineTime() > 0  && time >= currentTimeMillis) {
				holder.gasState.setText("在线");
			} else {
				holder.gasState.setText("掉线");
			}
			
		}
	
		return convertView;
	}


	/**
	 * Row views are cached in the row's tag; no click handler is set, so these rows only display.
	 */
	public class ViewHolder{
		ImageView icon;
		public TextView describe01;
		public TextView describe02;
		TextView gasState;
	}
	
	
	
}
