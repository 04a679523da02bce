/*
 * Describes a switch-panel template as a background of a given size plus a counted set of buttons,
 * each with a position, size, image and text. It also holds shared constants for view kinds, the
 * default 720x1280 template resolution and where the close-all button sits.
 */
package com.eltelix.user.module.menLightingSet;

public interface MenLightTemplateInterface {

	/**
	 * 当前模板状态
	 * 0：老的模板；1：新模板
	 */
	public static int NEW = 1;
	
	/**
	 * These are distinct codes, 2 through 6, that identify template and view kinds.
	 */
	public static int TEMPLATE_LOCAL = 0x00000002;
	public static int TEMPLATE_DYNAMIC = 0x00000003;
	public static int SELECT_LIST = 0x00000004;
	public static int TEMPLATE_DYNAMIC_EDIT = 0x00000005;
	public static int MENLIGHT_VIEW = 0x00000006;

	public static int TITLE_H = 96;

	/**
	 * 默认的模板分辨率
	 */
	public static int DYNAMIC_SCALE_W = 720;
	public static int DYNAMIC_SCALE_H = 1280;
	
	/**
	 * 全部关闭按钮的分辨率
	 */
	// x轴点
	public static int CLOSE_ALL_BUTTON_X = 32;
	// y轴点
	public static int CLOSE_ALL_BUTTON_Y = 40;
	// 宽度
	public static int CLOSE_ALL_BUTTON_W = 136;

	float getBgWidth();

	float getBgHeight();

	int getButtonNum();

	float getButtonX(int index);

	float getButtonY(int index);

	float getButtonW(int index);

	float getButtonH(int index);

	String getButtonImage(int index);

	String getButtonText(int index);
}
