/*
 * Shows one row per device port, with a name, eltelix id, in-use marker, a port icon and an online
 * label. The rows are built from a map of device serials to their port lists. initDatas flattens
 * the map into mList in the order of its "allDeviceSn" list, drops entries whose deleteId is 1,
 * and loads the icon ids. getView then looks back into the same map to count the ports of the
 * row's device and pick its icon. Because of that, the map constructor or refresh(Map) must supply
 * the data getView reads.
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
import com.eltelix.user.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceMapAdapter extends BaseAdapter{
	
	private List<DeviceListEntity> mList;
	private Context context;
	private LayoutInflater mInflater = null;

	private Map<String, Object> mapDevice;
	private int[] stateIcons;

	/**
	 * Sets only the list and leaves mapDevice and stateIcons null, yet getView reads both for
	 * every entity.
	 */
	public DeviceMapAdapter(List<DeviceListEntity> list,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mList = list;
		this.context = context;
	}
	
	public DeviceMapAdapter(Map<String, Object> mapDevice,Context context){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.mapDevice = mapDevice;
		
		initDatas();
	}
	
	/**
	 * The map must hold a List<String> under "allDeviceSn" and a device list under each serial it
	 * names; the unchecked casts assume those types. Example: serials [A, B], where A has ports
	 * [a1, a2 with deleteId 1] and B has [b1], give mList [a1, b1].
	 */
	public void initDatas() {
		List<DeviceListEntity> list;
		List<String> allDeviceSn =(List<String>) this.mapDevice.get("allDeviceSn");
		List<DeviceListEntity> tempList = new ArrayList<DeviceListEntity>();
		for (String sn : allDeviceSn) {
			list = (List<DeviceListEntity>)this.mapDevice.get(sn);
			for (DeviceListEntity dev : list) {
				int deleteId = dev.getDeleteId();
				if (deleteId != 1) {
					tempList.add(dev);
				}

			}
		}
		this.mList = tempList;
		stateIcons = ToolsUtils.getResourceIds(R.array.mt_icon);
	}

	
	/**
	 * Replaces only the list; mapDevice stays as it was, so icon lookups still use the old map.
	 */
	public void refresh(ArrayList<DeviceListEntity> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds mList and the icon ids from the new map before redrawing.
	 */
	public void refresh(Map<String, Object> mapDevice) {
		this.mapDevice = mapDevice;
		initDatas();
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public DeviceListEntity getItem(int position) {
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
			holder.is_use = (TextView) convertView.findViewById(R.id.is_use);
			holder.is_online = (TextView) convertView.findViewById(R.id.is_online);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(entity != null){

			// Only devices named exactly like the fixed switch label get their port number
			// appended.
			if(entity.getDeviceName().equals("开关")) {
				holder.describe01.setText(entity.getDeviceName()+entity.getItem());
			}else{
				holder.describe01.setText(entity.getDeviceName());
			}
			holder.describe02.setText("编号："+entity.getDeviceEltelixId());
			holder.is_use.setVisibility(View.GONE);
			if(entity.isUse()){
				holder.is_use.setVisibility(View.VISIBLE);
			}
			//查找同一设备编号下的所有端口
			List<DeviceListEntity> list = (List<DeviceListEntity>) mapDevice.get(""+entity.getDeviceEltelixId());
			if (list != null) {
				int index = 0;
				// With 2 ports the index equals the port number, with 3 it is the port number plus
				// 2, and any other count uses index 0. Example: 3 ports and item "1" give 3 + 1 -
				// 1 = 3. The item must parse as an integer, otherwise parseInt throws
				// NumberFormatException.
				switch (list.size()) {
				case 2:
					index = (list.size() + Integer.parseInt(entity.getItem())) - 2;
					break;
				case 3:
					index = (list.size() + Integer.parseInt(entity.getItem())) - 1;
					break;
				default:
					break;
				}
				//按端口数和端口号选择图标
				holder.switchState.setImageResource(stateIcons[index]);
			}
			
			
			long currentTimeMillis = System.currentTimeMillis();
			//最后上线时间超过15分钟视为掉线
			long time = entity.getLastOnlineTime() + 1000 * 60 * 15;
			// At exactly T + 900000 ms the row already reads offline, because this comparison is
			// strict.
			if (entity.getLastOnlineTime() > 0  && (time > currentTimeMillis)) {
				holder.is_online.setText("在线");
			} else {
				holder.is_online.setText("掉线");
			}
			
		}
		
		return convertView;
	}

	
	private void updateDB(String state,int position) {
		if("off".equals(state) || state == null){
			mList.get(position).setState("on");
		}else if("on".equals(state)){
			mList.get(position).setState("off");
		}
		DevicesDBManager dbamager=new DevicesDBManager();       
        dbamager.updateMtSwitchDevicesListEntity(new String[]{""+mList.get(position).getId()}, mList.get(position).getState());
	}


	public class ViewHolder{
		ImageView icon;
		public TextView describe01;
		public TextView describe02;
		ImageView switchState;
		TextView is_use;
		TextView is_online;
	}
	
	
	
}
