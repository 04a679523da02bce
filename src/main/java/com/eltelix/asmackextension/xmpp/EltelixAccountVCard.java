/*
 * Plain holder for one account's card data. Every field is reached only through its own getter and
 * setter, which apply no checks. The numeric fields default to 0 and the String fields default to
 * null until they are set.
 */
package com.eltelix.asmackextension.xmpp;

/**
 * Each X_ field pairs with the matching "X-" key in EltelixAccountVCardEnum, e.g. X_nickName with
 * "X-nickName".
 */
public class EltelixAccountVCard {
	//黄卡信息部分
	/** 
	 * 昵称
	 */
	private String X_nickName;
	private long  X_eltelixId;        //账号ID
	private String X_domainName;   //域名
	/**
	 * Stored as a raw int, so no range of values is enforced by this class.
	 */
	private int   X_sexType;
	
	/**
	 * 账号级别
	 */
	private int   X_accountType;
	
	/**
	 * 头像
	 */
	private String X_portraitName;
	
	/**
	 * 个人签名
	 */
	private String X_mySignature;
	
	/**
	 * 省份ID
	 */
	private int X_provinceId;
	
	/**
	 * 地区ID
	 */
	private int X_districtId;
	/**
	 * 街道名称(Short)
	 */
	private String X_street;
	/**
	 * 推荐人账号 
	 */
	private String X_dCode;
	/**
	 * 头像地址url
	 */
	private String X_portraitUrl;
	
	/**
	 * District and province are numeric ids, while street is free text.
	 */
	public int getX_districtId() {
		return X_districtId;
	}
	public void setX_districtId(int x_districtId) {
		X_districtId = x_districtId;
	}
	public String getX_street() {
		return X_street;
	}
	public void setX_street(String x_street) {
		X_street = x_street;
	}
	public long getX_eltelixId() {
		return X_eltelixId;
	}
	/**
	 * Takes a long id, unlike the int level and region fields.
	 */
	public void setX_eltelixId(long x_eltelixId) {
		X_eltelixId = x_eltelixId;
	}
	public String getX_portraitName() {
		return X_portraitName;
	}
	public void setX_portraitName(String x_portraitName) {
		X_portraitName = x_portraitName;
	}
	public String getX_dCode() {
		return X_dCode;
	}
	public void setX_dCode(String x_dCode) {
		X_dCode = x_dCode;
	}
	public String getX_domainName() {
		return X_domainName;
	}
	public void setX_domainName(String x_domainName) {
		X_domainName = x_domainName;
	}
	public int getX_sexType() {
		return X_sexType;
	}
	public void setX_sexType(int x_sexType) {
		X_sexType = x_sexType;
	}
	public int getX_accountType() {
		return X_accountType;
	}
	public void setX_accountType(int x_accountType) {
		X_accountType = x_accountType;
	}
	public String getX_portraitUrl() {
		return X_portraitUrl;
	}
	public void setX_portraitUrl(String x_portraitUrl) {
		X_portraitUrl = x_portraitUrl;
	}
	public String getX_mySignature() {
		return X_mySignature;
	}
	public void setX_mySignature(String x_mySignature) {
		X_mySignature = x_mySignature;
	}
	public String getX_nickName() {
		return X_nickName;
	}
	public void setX_nickName(String x_nickName) {
		X_nickName = x_nickName;
	}
	public int getX_provinceId() {
		return X_provinceId;
	}
	public void setX_provinceId(int x_provinceId) {
		X_provinceId = x_provinceId;
	}
	
}
