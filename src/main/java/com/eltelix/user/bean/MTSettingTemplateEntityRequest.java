/*
 * Carries one template-setting request as a serializable bean: a template id, two long ids, an
 * item string, a display name, an image URL and a creation time. Each field has a plain getter and
 * setter with no validation, so unset fields keep the Java defaults of zero or null.
 */
package com.eltelix.user.bean;

public class MTSettingTemplateEntityRequest extends BasicEntity{


	private static final long serialVersionUID = -223887695213845893L;

	private int templateId;
    private long eltelixId;
    private long deviceEltelixId;
    /**
     * Free-form string; nothing here parses or checks its contents.
     */
    private String item;
    private String eltelixIdName;
	private long createTime;
	private String imageUrl;
	
	
	
	public String getEltelixIdName() {
		return eltelixIdName;
	}

	public void setEltelixIdName(String eltelixIdName) {
		this.eltelixIdName = eltelixIdName;
	}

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



	public long getDeviceEltelixId() {
		return deviceEltelixId;
	}

	public void setDeviceEltelixId(long deviceEltelixId) {
		this.deviceEltelixId = deviceEltelixId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
	
    
}
