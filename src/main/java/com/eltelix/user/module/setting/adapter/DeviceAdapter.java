/*
 * Lists switch devices with name plus port, eltelix id and a state icon that toggles on tap. Each
 * tap flips the entity's state in memory and writes it through DevicesDBManager, keyed by the
 * entity's id. The list is then redrawn, so the icon follows the new state. refresh replaces the
 * backing list.
 */
package com.eltelix.user.module.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelix.db.dbManager.DevicesDBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.user.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter{
	
	private List<DeviceListEntity> mList;
	private Context context;
	private LayoutInflater mInflater = null;

	public DeviceAdapter(List<DeviceListEntity> list,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mList = list;
		this.context = context;
	}
	
	
	public void refresh(ArrayList<DeviceListEntity> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final DeviceListEntity entity =  this.mList.get(position);
	    entity.getId();
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mtswitchdevice_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.describe01 = (TextView) convertView.findViewById(R.id.item_describe01);
			holder.describe02 = (TextView) convertView.findViewById(R.id.item_describe02);
			holder.switchState = (ImageView) convertView.findViewById(R.id.item_switch_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(entity != null){
			holder.describe01.setText(entity.getDeviceName()+entity.getItem());
			holder.describe02.setText("编号："+entity.getDeviceEltelixId());
			
			// Any non-null state other than "off" shows the on icon; only null or "off" shows the
			// off icon.
			if(entity.getState() != null && !"off".equals(entity.getState())){
				holder.switchState.setImageResource(R.drawable.device_state_on_selector);
			}else{
				holder.switchState.setImageResource(R.drawable.device_state_off_selector);
			}
			
		}
		
		// The listener captures this row's entity and position and is replaced each time the row
		// is rebound.
		holder.switchState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDB(entity.getState(),position);
				DeviceAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	
	/**
	 * Toggles by rule: null or "off" becomes "on", and "on" becomes "off". Any other value is left
	 * as it is but is still written back. Example: with state null, a tap sets both the entity and
	 * its database row to "on".
	 */
	private void updateDB(String state,int position) {
		if("off".equals(state) || state == null){
			mList.get(position).setState("on");
		}else if("on".equals(state)){
			mList.get(position).setState("off");
		}
		DevicesDBManager dbamager=new DevicesDBManager();       
        // The update is matched on the entity's id, passed as a one-element string array.
        dbamager.updateMtSwitchDevicesListEntity(new String[]{""+mList.get(position).getId()}, mList.get(position).getState());
	}


	/**
	 * Row views are found once at inflation and kept in the row's tag for reuse.
	 */
	public class ViewHolder{
		ImageView icon;
		public TextView describe01;
		public TextView describe02;
		ImageView switchState;
	}
	
	
	
}
