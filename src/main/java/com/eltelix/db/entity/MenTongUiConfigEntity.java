/*
 * Plain data holder for one icon entry of a 门童 screen layout, extending BasicEntity; each field is
 * private and its accessors copy values unchanged. Besides the icon's name and picture url it
 * carries int codes such as iconId, operationId, uiType, version, positionId and pageCount, whose
 * meanings the class does not define; all default to 0.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 门童界面图标配置实体类 (table MenTongUiConfig018)
 */
public class MenTongUiConfigEntity extends BasicEntity {

	private static final long serialVersionUID = -6094377212856306243L;

	/**
	 * Has a setter but no getter, so the id can be written into the entity but not read back
	 * through this class.
	 */
	private int id;
	private String callId;
	private String iconName;
	private String iconPicUrl;
	private long eltelixId;
	private int iconId;
	private int operationId;
	private int pageCount;
	private int uiType;
	private int version;
	private int positionId;

	public void setId(int id) {
		this.id = id;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconPicUrl() {
		return iconPicUrl;
	}

	public void setIconPicUrl(String iconPicUrl) {
		this.iconPicUrl = iconPicUrl;
	}

	public long getEltelixId() {
		return eltelixId;
	}

	public void setEltelixId(long eltelixId) {
		this.eltelixId = eltelixId;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}
}
