/*
 * Holds one door-unit record with getters and setters only; nothing is checked or computed.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * Plain data holder. id is separate from menDongEltelixId, and province and district are ints while
 * street is text.
 */
public class MenDongEntity extends BasicEntity {

	/**
	 * Fixed serial version for serialized instances.
	 */
	private static final long serialVersionUID = 1343487213085406427L;
	/**
	 * Local id, independent of menDongEltelixId.
	 */
	private int id;
	private int menDongEltelixId;
	private String menDongName;
	private int menDongAddressProvice;
	private int menDongAddressDistrict;
	/**
	 * Picture reference held as an int id, not as a name or path.
	 */
	private int picEltelixId;
	private String menDongAddressStreet;
	/**
	 * version and createTime are plain stored values with no update logic here.
	 */
	private int version;
	private long createTime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMenDongEltelixId() {
		return menDongEltelixId;
	}
	public void setMenDongEltelixId(int menDongEltelixId) {
		this.menDongEltelixId = menDongEltelixId;
	}
	public String getMenDongName() {
		return menDongName;
	}
	public void setMenDongName(String menDongName) {
		this.menDongName = menDongName;
	}
	public int getMenDongAddressProvice() {
		return menDongAddressProvice;
	}
	public void setMenDongAddressProvice(int menDongAddressProvice) {
		this.menDongAddressProvice = menDongAddressProvice;
	}
	public int getMenDongAddressDistrict() {
		return menDongAddressDistrict;
	}
	public void setMenDongAddressDistrict(int menDongAddressDistrict) {
		this.menDongAddressDistrict = menDongAddressDistrict;
	}
	public String getMenDongAddressStreet() {
		return menDongAddressStreet;
	}
	public void setMenDongAddressStreet(String menDongAddressStreet) {
		this.menDongAddressStreet = menDongAddressStreet;
	}
	public int getPicEltelixId() {
		return picEltelixId;
	}
	public void setPicEltelixId(int picEltelixId) {
		this.picEltelixId = picEltelixId;
	}
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
