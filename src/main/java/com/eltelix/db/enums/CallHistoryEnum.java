/*
 * Defines the int codes for call types and call statuses and pairs each group with an enum whose
 * getType() returns the code, so a call record can store the int while code compares it against
 * the enum.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: CallHistoryEnum
 * @Description: 呼叫记录
 *
 */
public class CallHistoryEnum {
	
	// 音频对讲
	public static final int CALL_TYPE_VOICE = 1;
	// 视频对讲
	public static final int CALL_TYPE_VIDEO = 2;
	// 视频留言
	public static final int CALL_TYPE_RECORD = 3;
	// 物业报修
	public static final int CALL_TYPE_PROPERTY_MAINTENANCE = 4;
	// 订水
	public static final int CALL_TYPE_ORDER_WATER = 5;
	// 点餐
	public static final int CALL_TYPE_ORDER_MEAL = 6;
	
	public enum CallType{
		
		VOICE(CALL_TYPE_VOICE), VIDEO(CALL_TYPE_VIDEO)
		, RECORD(CALL_TYPE_RECORD), PROPERTY_MAINTENANCE(CALL_TYPE_PROPERTY_MAINTENANCE)
		, ORDER_WATER(CALL_TYPE_ORDER_WATER), ORDER_MEAL(CALL_TYPE_ORDER_MEAL);
		
		int type;
		
		CallType(int aType){
			this.type = aType;
		}
		
		public int getType() {
			return type;
		}
		
	}
	
	// 未接听
	public static final int CALL_STATUS_NO_ANSWER = 1;
	// 已接听
	public static final int CALL_STATUS_ANSWER = 2;
	
	/**
	 * The status codes 1 and 2 are also call type codes, so a stored number only has meaning
	 * together with the field it came from.
	 */
	public enum CallStatus{
		
		NO_ANSWER(CALL_STATUS_NO_ANSWER), ANSWER(CALL_STATUS_ANSWER);
		
		int type;
		
		CallStatus(int aType){
			this.type = aType;
		}
		
		public int getType() {
			return type;
		}
		
	}
	
}
