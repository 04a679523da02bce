/*
 * Plain data holder for one device row, extending BasicEntity, with private fields behind
 * accessors that copy values unchanged. eltelixIdName, accessRight and createTime have setters but
 * no getters, so within this class they can be written but not read back. The boolean use is read
 * through isUse.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 门童下挂设备实体类 (table DeviceList017A)
 */
public class DeviceListEntity extends BasicEntity {

	private static final long serialVersionUID = 7853190824530371626L;

	private int id;
	/**
	 * A separate long from eltelixId below; each has its own setter and neither is derived from
	 * the other.
	 */
	private long deviceEltelixId;
	private String deviceName;
	private int deviceType;
	private String item;
	private String state;
	private long eltelixId;//所属门童的序列号
	private String eltelixIdName;
	private int accessRight;
	private long createTime;
	/**
	 * Only the value 1 carries the documented meaning; 0, the default, is what a row never marked
	 * reads as.
	 */
	private int deleteId;//1 = 已删除
	private long lastOnlineTime;
	private boolean use;//是否已用在开关模板中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDeviceEltelixId() {
		return deviceEltelixId;
	}

	public void setDeviceEltelixId(long deviceEltelixId) {
		this.deviceEltelixId = deviceEltelixId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getEltelixId() {
		return eltelixId;
	}

	public void setEltelixId(long eltelixId) {
		this.eltelixId = eltelixId;
	}

	public void setEltelixIdName(String eltelixIdName) {
		this.eltelixIdName = eltelixIdName;
	}

	public void setAccessRight(int accessRight) {
		this.accessRight = accessRight;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDeleteId() {
		return deleteId;
	}

	public void setDeleteId(int deleteId) {
		this.deleteId = deleteId;
	}

	public long getLastOnlineTime() {
		return lastOnlineTime;
	}

	public void setLastOnlineTime(long lastOnlineTime) {
		this.lastOnlineTime = lastOnlineTime;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}
}
