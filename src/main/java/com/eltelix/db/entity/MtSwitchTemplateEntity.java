/*
 * Describes one switch-view template as XStream-mapped data: an id attribute, a name, a background
 * and a list of buttons. Through MenLightTemplateInterface it reports each button's position and
 * size, scaled from a 720x1280 design grid to the current device's pixel metrics.
 * setFileName2AbsPath prefixes a directory onto the parse file, the background and each button
 * image, and it should be called once after the paths are loaded.
 */
package com.eltelix.db.entity;

import com.eltelix.user.module.menLightingSet.MenLightTemplateInterface;
import com.eltelix.user.utils.ToolsUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * SwitchView模版类，包括模版数据和模版控件内容
 */
@XStreamAlias("view")
public class MtSwitchTemplateEntity implements MenLightTemplateInterface {
	/**
	 * XStream writes and reads id as an attribute of the "view" element, not as a child element.
	 */
	@XStreamAsAttribute
	private int id;
	private String viewName;
	private String background;
	private String viewButtons;
	/**
	 * The field initializer also covers the three-argument constructor, which does not create the
	 * list itself.
	 */
	private List<MtButtonEntity> buttonList = new ArrayList<MtButtonEntity>();
	
	private String parseFile;

	public String getParseFile() {
		return parseFile;
	}

	public void setParseFile(String parseFile) {
		this.parseFile = parseFile;
	}

	public MtSwitchTemplateEntity(){
		buttonList = new ArrayList<MtButtonEntity>();
	}

	public MtSwitchTemplateEntity(int id,String viewName,String background) {
		this.id=id;
		this.viewName=viewName;
		this.background=background;
	}
	
	@Override
	public float getBgWidth() {
		return ToolsUtils.getDeviceMetrics().widthPixels;
	}

	@Override
	public float getBgHeight() {
		return ToolsUtils.getDeviceMetrics().heightPixels;
	}

	@Override
	public int getButtonNum() {
		return buttonList.size();
	}

	// 按钮坐标以720x1280为基准，按屏幕尺寸缩放
	@Override
	public float getButtonX(int index) {
		float bgWidth = getBgWidth();
		// Example: x 360 on a screen 1080 pixels wide gives 360 * 1080 / 720 = 540. An index
		// outside buttonList throws IndexOutOfBoundsException.
		return buttonList.get(index).x * bgWidth / 720f;
	}

	@Override
	public float getButtonY(int index) {
		float bgHeight = getBgHeight();
		// Example: y 640 on a screen 1920 pixels high gives 640 * 1920 / 1280 = 960.
		return buttonList.get(index).y * bgHeight / 1280f;
	}

	@Override
	public float getButtonW(int index) {
		float bgWidth = getBgWidth();
		// Width scales with screen width and height with screen height, so a button's aspect ratio
		// changes when the screen is not 9:16.
		return buttonList.get(index).w * bgWidth / 720f;
	}

	@Override
	public float getButtonH(int index) {
		float bgHeight = getBgHeight();
		return buttonList.get(index).h * bgHeight / 1280f;
	}

	@Override
	public String getButtonImage(int index) {
		return buttonList.get(index).image;
	}

	@Override
	public String getButtonText(int index) {
		return buttonList.get(index).text;
	}
	
	/**
	 * 设置为绝对路径
	 * 
	 */
	public void setFileName2AbsPath(String imgFile){
		// imgFile is joined as-is, so it needs its trailing separator. Calling this twice prefixes
		// twice, and a null background becomes imgFile followed by "null".
		setParseFile(imgFile + "view.xml");
		setBackground(imgFile + background);
		for (final MtButtonEntity element : buttonList) {
			element.image = imgFile + element.image;
		}
	}
	
	/**
	 * 判断是否为绝对路径，目前总是返回false
	 */
	private boolean checkFileIsAbsPath(String filePath){
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getViewButtons() {
		return viewButtons;
	}

	public void setViewButtons(String viewButtons) {
		this.viewButtons = viewButtons;
	}

	public List<MtButtonEntity> getButtonList() {
		return buttonList;
	}

	public void setButtonList(List<MtButtonEntity> buttonList) {
		this.buttonList = buttonList;
	}

	/**
	 * The *_str methods return the field names as plain strings.
	 */
	public String getId_str() {
		return "id";
	}

	public String getViewName_str() {
		return "viewName";
	}

	public String getBackground_str() {
		return "background";
	}

	public String getViewButtons_str() {
		return "viewButtons";
	}

	public String getButtonListEntity_str() {
		return "buttonList";
	}
}
