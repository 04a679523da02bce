/*
 * XStream maps this class to a button element, with id written as an attribute and the other
 * fields handled by XStream's default field mapping. The three array setters store the caller's
 * arrays by reference, and the getters return those same arrays.
 */
package com.eltelix.db.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 模版中的一个按钮。位置和大小以720x1280为基准，image为模版文件夹内的相对路径；
 * sn、item、mentongSn、state为运行时绑定的设备和开关状态。
 */
@XStreamAlias("button")
public class MtButtonEntity {
	/** 从1开始的按钮序号 */
	@XStreamAsAttribute
	private int id;
	/**
	 * x, y and text are public with no getters, unlike w and h, so callers read them directly as
	 * fields.
	 */
	public float x;
	public float y;
	public float w;
	public float h;
	public String image;
	public String text;
	private String describe;
	private String state;
	private long[] sn;
	private String[] item;
	private long[] mentongSn;

	public int getId() {
		return id;
	}

	public float getW() {
		return w;
	}

	public float getH() {
		return h;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescribe() {
		return describe;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long[] getSn() {
		return sn;
	}

	public void setSn(long[] sn) {
		this.sn = sn;
	}

	public String[] getItem() {
		return item;
	}

	public void setItem(String[] item) {
		this.item = item;
	}

	public long[] getMentongSn() {
		return mentongSn;
	}

	public void setMentongSn(long[] mentongSn) {
		this.mentongSn = mentongSn;
	}
}
