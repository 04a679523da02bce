/*
 * Request that carries a device list plus a device name and device info string.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.db.entity.DeviceListEntity;

import java.util.List;

public class PointUpdateRequest extends BasicRequest {
	private static final long serialVersionUID = 6748716493407634825L;
	/**
	 * Package-private, unlike the two string fields below.
	 */
	List<DeviceListEntity> deviceList;
	private String mDeviceName;
	private String mDeviceInfo;
	public List<DeviceListEntity> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<DeviceListEntity> deviceList) {
		this.deviceList = deviceList;
	}
	/**
	 * Reads the m-prefixed field, so the bean property is deviceInfo, not mDeviceInfo.
	 */
	public String getDeviceInfo() {
		return mDeviceInfo;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.mDeviceInfo = deviceInfo;
	}
	/**
	 * Likewise exposes mDeviceName under the property name deviceName.
	 */
	public String getDeviceName() {
		return mDeviceName;
	}
	public void setDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}	
}
