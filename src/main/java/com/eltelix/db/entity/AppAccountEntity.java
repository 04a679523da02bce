/*
 * Plain data holder for one local account row, extending BasicEntity. Every instance field is
 * private and reached through a getter and setter that copy the value straight through, with no
 * validation, defaults or derived values. Until a setter runs, numbers read as 0 and strings as
 * null, so a new entity reports accountType 0 rather than any coded type. Nothing in the class
 * ties fields together: dCode, domainName and eltelixId are each set on their own and no check
 * keeps them consistent.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 本机账号实体类 (table AppAccount013); dCode holds the account jid.
 */
public class AppAccountEntity extends BasicEntity {

	/**
	 * Version stamp that Java serialization compares when reading an instance back; changing it
	 * makes forms written earlier unreadable.
	 */
	private static final long serialVersionUID = 5120983166745431078L;

	/**
	 * Never assigned by this class itself; it stays 0 until setId is called.
	 */
	private int id;
	private int accountType;//账号类型, 3 = 本机用户
	private long eltelixId;
	private String eltelixPwd;
	private String domainName;
	private String nickName;
	private int sexType;
	/**
	 * Its accessors are getDcode and setDcode, with a lowercase c, so JavaBeans introspection sees
	 * the property name dcode.
	 */
	private String dCode;
	private int provinceId;
	private int districtId;
	private String street;
	private String mySignature;
	private String roomNum;
	private long roomMenDongSn;//房间门洞号
	private String portraitName;
	private String portraitUrl;
	private int companyId;
	private int contractTypeId;
	/**
	 * A float, so the amount keeps only about seven significant decimal digits; the accessors pass
	 * it through unchanged.
	 */
	private float contractCash;
	private long deadLine;
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public long getEltelixId() {
		return eltelixId;
	}

	public void setEltelixId(long eltelixId) {
		this.eltelixId = eltelixId;
	}

	public String getEltelixPwd() {
		return eltelixPwd;
	}

	public void setEltelixPwd(String eltelixPwd) {
		this.eltelixPwd = eltelixPwd;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSexType() {
		return sexType;
	}

	public void setSexType(int sexType) {
		this.sexType = sexType;
	}

	public String getDcode() {
		return dCode;
	}

	public void setDcode(String dCode) {
		this.dCode = dCode;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getMySignature() {
		return mySignature;
	}

	public void setMySignature(String mySignature) {
		this.mySignature = mySignature;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public long getRoomMenDongSn() {
		return roomMenDongSn;
	}

	public void setRoomMenDongSn(long roomMenDongSn) {
		this.roomMenDongSn = roomMenDongSn;
	}

	public String getPortraitName() {
		return portraitName;
	}

	public void setPortraitName(String portraitName) {
		this.portraitName = portraitName;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getContractTypeId() {
		return contractTypeId;
	}

	public void setContractTypeId(int contractTypeId) {
		this.contractTypeId = contractTypeId;
	}

	public float getContractCash() {
		return contractCash;
	}

	public void setContractCash(float contractCash) {
		this.contractCash = contractCash;
	}

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
