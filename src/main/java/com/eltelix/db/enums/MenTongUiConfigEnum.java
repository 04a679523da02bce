/*
 * Collects numeric codes for a UI configuration: page numbers 1 to 4, UI type codes 1 to 5 and
 * sixteen position ids. Each group is wrapped by its own enum, whose getter returns the code. A
 * position id combines a corner with a page, as the position constants show.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: MenTongUiConfigEnum
 * @Description: mentong ui config enum
 *
 */
public class MenTongUiConfigEnum {
	// -----------------------------------page_count---------------------
	public static final int PAGE_COUNT_FIRST = 1;
	
	public static final int PAGE_COUNT_SECEND = 2;
	
	public static final int PAGE_COUNT_THIRD = 3;
	
	public static final int PAGE_COUNT_FOURTH = 4;
	
	/**
	 * Each constant's code equals its page number, from PAGE_FIRST giving 1 through PAGE_FOURTH
	 * giving 4.
	 */
	public enum fragmentPage{
		PAGE_FIRST(PAGE_COUNT_FIRST), PAGE_SECEND(PAGE_COUNT_SECEND)
		, PAGE_THIRD(PAGE_COUNT_THIRD), PAGE_FOURTH(PAGE_COUNT_FOURTH);
		;
		
		int type;
		
		fragmentPage(int aTypeCode){
			this.type = aTypeCode;
		}
		
		public int getfragmentPage(){
			return type;
		}
	}
	
	//------------------------------------Mentong ui type-------------------
	public static final int UITYPE_MENTONG_NORMAL = 1;
	public static final int UITYPE_MENDONG_NORMAL = 2;
	public static final int UITYPE_MENTONG_FAMILYAPP = 3;
	public static final int UITYPE_MENDONG_SERVICEAPP = 4;
	public static final int UITYPE_MENTONG_BUSINESSAPP = 5;
	
	/**
	 * Five UI type codes from 1 to 5. The enum constant names drop parts of the int constant
	 * names; UITYPE_FAMILYAPP, for example, holds UITYPE_MENTONG_FAMILYAPP, which is 3.
	 */
	public enum setuiType{
		UITYPE_MENTONG(UITYPE_MENTONG_NORMAL), UITYPE_MENDONG(UITYPE_MENDONG_NORMAL)
		, UITYPE_FAMILYAPP(UITYPE_MENTONG_FAMILYAPP), UITYPE_SERVICEAPP(UITYPE_MENDONG_SERVICEAPP)
		,UITYPE_BUSINESSAPP(UITYPE_MENTONG_BUSINESSAPP);
		;
		
		int type;
		
		setuiType(int aTypeCode){
			this.type = aTypeCode;
		}
		
		public int getuiType(){
			return type;
		}
	}
	
	//-----------------------------------position id----------------------------------
	public static final int  POSITION_ID_FIRST_LEFTUP = 11;
	/**
	 * The tens digit is the corner (1 left-up, 2 right-up, 3 left-down, 4 right-down) and the ones
	 * digit is the page. POSITION_ID_THIRD_RIGHTDOWN, for example, is corner 4 in the tens and
	 * page 3 in the ones, giving 43.
	 */
	public static final int  POSITION_ID_FIRST_RIGHTUP = 21;
	public static final int  POSITION_ID_FIRST_LEFTDOWN = 31;
	public static final int  POSITION_ID_FIRST_RIGHTDOWN = 41;
	public static final int  POSITION_ID_SECEND_LEFTUP = 12;
	public static final int  POSITION_ID_SECEND_RIGHTUP = 22;
	public static final int  POSITION_ID_SECEND_LEFTDOWN = 32;
	public static final int  POSITION_ID_SECEND_RIGHTDOWN = 42;
	public static final int  POSITION_ID_THIRD_LEFTUP = 13;
	public static final int  POSITION_ID_THIRD_RIGHTUP = 23;
	public static final int  POSITION_ID_THIRD_LEFTDOWN = 33;
	public static final int  POSITION_ID_THIRD_RIGHTDOWN = 43;
	public static final int  POSITION_ID_FOURTH_LEFTUP = 14;
	public static final int  POSITION_ID_FOURTH_RIGHTUP = 24;
	public static final int  POSITION_ID_FOURTH_LEFTDOWN = 34;
	public static final int  POSITION_ID_FOURTH_RIGHTDOWN = 44;
	
	/**
	 * Sixteen constants, one per page and corner, each returning its two-digit id from
	 * getPositionIdSeletc(); both digits of every id lie between 1 and 4.
	 */
	public enum positionIdSeletc{
		FIRST_LEFTUP(POSITION_ID_FIRST_LEFTUP), FIRST_RIGHTUP(POSITION_ID_FIRST_RIGHTUP)
		, FIRST_LEFTDOWN(POSITION_ID_FIRST_LEFTDOWN), FIRST_RIGHTDOWN(POSITION_ID_FIRST_RIGHTDOWN)
		, SECEND_LEFTUP(POSITION_ID_SECEND_LEFTUP), SECEND_RIGHTUP(POSITION_ID_SECEND_RIGHTUP)
		, SECEND_LEFTDOWN(POSITION_ID_SECEND_LEFTDOWN), SECEND_RIGHTDOWN(POSITION_ID_SECEND_RIGHTDOWN)
		, THIRD_LEFTUP(POSITION_ID_THIRD_LEFTUP), THIRD_RIGHTUP(POSITION_ID_THIRD_RIGHTUP)
		, THIRD_LEFTDOWN(POSITION_ID_THIRD_LEFTDOWN), THIRD_RIGHTDOWN(POSITION_ID_THIRD_RIGHTDOWN)
		, FOURTH_LEFTUP(POSITION_ID_FOURTH_LEFTUP), FOURTH_RIGHTUP(POSITION_ID_FOURTH_RIGHTUP)
		, FOURTH_LEFTDOWN(POSITION_ID_FOURTH_LEFTDOWN), FOURTH_RIGHTDOWN(POSITION_ID_FOURTH_RIGHTDOWN);
		;
		
		int type;
		
		positionIdSeletc(int aTypeCode){
			this.type = aTypeCode;
		}
		
		public int getPositionIdSeletc(){
			return type;
		}
	}
}
