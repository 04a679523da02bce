/*
 * Numbers the kinds of recorded message from 1 to 4 and their play or send results from 1 to 5.
 * Each set of int constants is wrapped by an enum whose getType() returns the number.
 */
package com.eltelix.db.enums;

/**
 * 
 * @ClassName: RecordEnum
 * @Description: mt录音功能相关的门铃留言...
 *
 */
public class RecordEnum {
	
	/**
	 * @Fields 来电留言
	 */

	public static final int RECORD_TYPE_HOME = 1;
	/**
	 * @Fields 视频通话留言
	 */
	public static final int RECORD_TYPE_PHONE = 2;
	/**
	 * @Fields 定时拍照留言
	 */
	public static final int RECORD_TYPE_TIMING = 3;
	/**
	 * @Fields responses留言
	 */
	public static final int RECORD_TYPE_RESPONSE = 4;
	
	public enum RecordType{
		
		TYPE_HOME(RECORD_TYPE_HOME), TYPE_PHONE(RECORD_TYPE_PHONE)
		, TYPE_TIMING(RECORD_TYPE_TIMING), TYPE_RESPONSE(RECORD_TYPE_RESPONSE);
		
		int type;

		RecordType(int type) {
			this.type = type;
		}

		public int getType() {
			return this.type;
		}
		
	}
	
	/**
	 * @Fields 已经播放
	 */
	public static final int RECORD_PLAY_SUCCESS = 1;
	/**
	 * @Fields 播放失败
	 */
	public static final int RECORD_PLAY_FAILED = 2;
	/**
	 * @Fields 未播放
	 */
	public static final int RECORD_UNPLAY = 3;
	/**
	 * @Fields 发送成功
	 */
	public static final int SEND_RESULT_SUCCESS = 4;
	/**
	 * @Fields 发送失败
	 */
	public static final int SEND_RESULT_FAILED = 5;
	
	/**
	 * Play and send results share one numbering, with play outcomes at 1 to 3 and send outcomes at
	 * 4 and 5, so no two constants of this enum share a code.
	 */
	public enum RecordResultType{
		
		PLAY_SUCCESS(RECORD_PLAY_SUCCESS), PLAY_FAILED(RECORD_PLAY_FAILED), UNPLAY(RECORD_UNPLAY)
		, SEND_SUCCESS(SEND_RESULT_SUCCESS), SEND_FAILED(SEND_RESULT_FAILED)
		;

		int type;

		RecordResultType(int type) {
			this.type = type;
		}

		public int getType() {
			return this.type;
		}
		
	}
	
}
