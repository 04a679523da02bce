/*
 * Plain mutable bean for one template. It holds an id, the owning eltelix id and its display name,
 * a creation time, an image URL and two parallel arrays. The getters and setters store and return
 * the fields with no checks.
 */
package com.eltelix.user.bean;

/**
 * A doorbell switch template with all its (device, item) pairs; deviceEltelixId[i] goes with item[i].
 */
public class MTSettingTemplateEntity extends BasicEntity {

	private static final long serialVersionUID = 4620931807375046352L;

	private int templateId;
	private long eltelixId;
	/**
	 * The setter and getter pass the array reference itself, so editing a returned array edits
	 * this template. Keep its length equal to item's, since entries pair by index.
	 */
	private long[] deviceEltelixId;
	private String[] item;
	private String eltelixIdName;
	private long createTime;
	private String imageUrl;

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public long getEltelixId() {
		return eltelixId;
	}

	public void setEltelixId(long eltelixId) {
		this.eltelixId = eltelixId;
	}

	public long[] getDeviceEltelixId() {
		return deviceEltelixId;
	}

	public void setDeviceEltelixId(long[] deviceEltelixId) {
		this.deviceEltelixId = deviceEltelixId;
	}

	public String[] getItem() {
		return item;
	}

	public void setItem(String[] item) {
		this.item = item;
	}

	public String getEltelixIdName() {
		return eltelixIdName;
	}

	public void setEltelixIdName(String eltelixIdName) {
		this.eltelixIdName = eltelixIdName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
