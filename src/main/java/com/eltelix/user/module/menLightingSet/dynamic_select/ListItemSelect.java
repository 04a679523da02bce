/*
 * Holds one selectable row for the selection adapters: sn and item together form its selection
 * key, state decides whether it starts checked, and title_img is the drawable id drawn at the
 * row's left.
 */
package com.eltelix.user.module.menLightingSet.dynamic_select;

public class ListItemSelect {
	/**
	 * menTongSn:门同的序列号
	 */
	private long mentongSn;
	private long sn;
	private int title_img;
	private String describe;
	private String item;
	/**
	 * The adapters treat "1" as selected and any other value, including "0", as unselected.
	 */
	private String state;
	private boolean check;

	public long getMentongSn() {
		return mentongSn;
	}

	public void setMentongSn(long menTongSn) {
		this.mentongSn = menTongSn;
	}

	public long getSn() {
		return sn;
	}

	public void setSn(long sn) {
		this.sn = sn;
	}

	public int getTitle_img() {
		return title_img;
	}

	public void setTitle_img(int title_img) {
		this.title_img = title_img;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String toString() {
		return "ListItemSelect [title_img=" + title_img + ", describe=" + describe + ", item=" + item + ", state="
				+ state + ", check=" + check + ", sn=" + sn + "]";
	}
}
