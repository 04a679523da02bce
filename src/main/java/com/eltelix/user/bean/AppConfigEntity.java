/*
 * Holds one set of app preferences as a serializable bean: a new-message alert flag, a scene-mode
 * flag, a language id and a font size id, plus an id and a creation time. Every member is a plain
 * getter or setter with no checks.
 */
package com.eltelix.user.bean;

public class AppConfigEntity extends BasicEntity {
	

	private static final long serialVersionUID = 607044675263849460L;
	
	private int 	id;     
	/**
	 * Kept as an int rather than a boolean, so any value a caller sets is stored unchanged.
	 */
	private int		isNewMessageAlert;//是否提示新消息
	private int		contextualModel;  //是否为情景模式
	private int     languageId;
	private int		fontSizeId;
	private long 	createTime;
	

	
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsNewMessageAlert() {
		return isNewMessageAlert;
	}
	public void setIsNewMessageAlert(int isNewMessageAlert) {
		this.isNewMessageAlert = isNewMessageAlert;
	}
	public int getContextualModel() {
		return contextualModel;
	}
	public void setContextualModel(int contextualModel) {
		this.contextualModel = contextualModel;
	}
	public int getLanguageId() {
		return languageId;
	}
	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}
	public int getFontSizeId() {
		return fontSizeId;
	}
	public void setFontSizeId(int fontSizeId) {
		this.fontSizeId = fontSizeId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	

   

}
