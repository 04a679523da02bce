/*
 * Gathers, grouped by feature, the string keys, message ids, operation type names and numeric
 * codes used to build and read message bodies. Each feature pairs an id string with its type
 * strings. Several small enums wrap those type strings, so callers can pass a typed value and read
 * the string back with getTypeName(). Besides the constants, the class holds two static values
 * that are not final: a map from string keys to FriendEntity objects and the received-file key.
 */
package com.eltelix.db.enums;

import com.eltelix.db.entity.FriendEntity;

import java.util.HashMap;

/**
 * @ClassName DataTypeIdConstant
 * @Des Message ids, operation types and error codes, kept in one place for unified management of messages.
 */
public class DataTypeIdConstant {
	
	// ----------------------- body content type key -----------
	public static final String BODY_CONTENT_REQUEST_TYPE_KEY = "command";
	/**
	 * Key under which a response body carries its payload, paired with the request key "command"
	 * above.
	 */
	public static final String BODY_CONTENT_RESPONSE_TYPE_KEY = "data";
	
	// ---------------------- msg body method ---------
	public static final String BODY_METHOD_REQ = "request";
	
	/**
	 * Method value for replies, paired with "request" for outgoing requests.
	 */
	public static final String BODY_METHOD_RES = "response";

	
	

	
	// ------------ id ------------
	// -------- add friend -------
	// friend id
	public static final String ADD_FRIEND_ID = "addFriendId";
	// friend type
	public static final String ADD_FRIEND_TYPE = "addFriendType";
	// c2s insert or update id
	public static final String C2S = "c2s";
	
	/**
	 * Differs from C2S above only by the "_insOrUp" suffix, so the two ids must not be confused.
	 */
	public static final String C2S_INSORUP_ID = "c2s_insOrUp";
	// ---------- caller -----------
	public static final String CALLER_ID = "caller";
	/**
	 * Type names grouped under CALLER_ID that tell a disconnect apart from a connect.
	 */
	public static final String CALLER_TYPE_DISCONNECT = "disconnect";
	public static final String CALLER_TYPE_CONNECT = "connect";
	
	// ------------------ datatype name ------------------
	// ------------- add friend -----------
	public static HashMap<String, FriendEntity> friendEntityMap = new HashMap<String, FriendEntity>();
	
	// ------------------- mt id -------------------------
	// flag id
	public static final String UPLOADHEAD_ID = "UploadHeadId";
	// mt 
	public static final String MT_SETTING_ID = "MTSetting";	
	// setting template for mentong
	public static final String MT_SETTING_TEMPLATE_ID = "MTSettingTemplate";
	// query setting for mentong
	public static final String MT_SETTING_TYPE_QUERY = "query";
	// modify setting for mentong
	public static final String MT_SETTING_TYPE_MODIFY = "add";
	// delete setting for mentong
	public static final String MT_SETTING_TYPE_DELETE = "delete";
	// modify yuyin for mentong
	public static final String MT_SETTING_YUYIN_TYPE_MODIFY = "modify";
	// modify switchs control for mentong
	public static final String MT_SWITCHS_CONTROL_ID = "mtSwitchsControl";
	// modify switch control
	public static final String MT_SWITCHS_CONTROL_TYPE_MODIFY = "modify";
	
	/**
	 * Id for the friend binding messages. The bind, unbind, query and proprietor strings below are
	 * its type names, and only BIND and UNBIND are also wrapped by MTFriendType.
	 */
	public static final String MT_FRIEND_ID = "MTFriend";
	// bind mt and sn
	public static final String MT_FRIEND_TYPE_BIND = "bindMT";
	// unbind mt and sn
	public static final String MT_FRIEND_TYPE_UNBIND = "unbindMT";
	// query bind mt and sn
	public static final String MT_FRIEND_TYPE_QUERY = "query";
	// unbind proprietor bind mt and sn
	public static final String MT_FRIEND_TYPE_PROPRIETOR_UNBIND = "proprietor_unbindMT";
	// query proprietor bind mt and sn
	public static final String MT_FRIEND_TYPE_PROPRIETOR_QUERY = "proprietor_query";
	
	// ------------------- invite code -------------------
	public static final String MT_INVITE_CODE_ID = "inviteCodeId";
	/**
	 * The invite code id defines only one type name, "check"; the matching error message and code
	 * 10024 are kept with the other errors further down.
	 */
	public static final String MT_INVITE_CODE_TYPE_CHECK = "check";
	
	
	/**
	 * Covers two of the five friend type names; the query and proprietor types exist only as plain
	 * strings.
	 */
	public enum MTFriendType{
		
		BIND(MT_FRIEND_TYPE_BIND), UNBIND(MT_FRIEND_TYPE_UNBIND)
		;
		
		/**
		 * Holds the string given to the constructor, and getTypeName() returns it as is; BIND, for
		 * example, yields "bindMT".
		 */
		String typeName;
		
		MTFriendType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	/**
	 * Covers only query and the modify type, whose string is "add"; the delete type name has no
	 * enum constant.
	 */
	public enum MTSettingType{
		
		QUERY(MT_SETTING_TYPE_QUERY), MODIFY(MT_SETTING_TYPE_MODIFY)
		;
		
		String typeName;
		
		MTSettingType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	// ------------------- user customize --------------------
	//  query
	public static final String MT_UPDATE_POINT_DEVICE_ID = "UpdateDevice";
	/**
	 * Type names for the UpdateDevice id. The same strings "query", "add" and "modify" also appear
	 * under other ids, so the id decides the meaning.
	 */
	public static final String MT_UPDATE_POINT_DEVICE_TYPE_QUERY = "query";
	//  add
	public static final String MT_UPDATE_POINT_DEVICE_TYPE_ADD = "add";
	//  modify
	public static final String MT_UPDATE_POINT_DEVICE_TYPE_MODIFY = "modify";
	// del
	public static final String MT_UPDATE_POINT_DEVICE_TYPE_DEL = "del";
	/**
	 * Wraps add, del and query; modify has no enum constant and is only available as the raw
	 * string.
	 */
	public enum MTUpdatePonitDeviceType{
		
		ADD(MT_UPDATE_POINT_DEVICE_TYPE_ADD), DEL(MT_UPDATE_POINT_DEVICE_TYPE_DEL)
		, QUERY(MT_UPDATE_POINT_DEVICE_TYPE_QUERY)
		;
		
		String typeName;
		
		MTUpdatePonitDeviceType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	//-------------------- ui config ---------------
	public static final String UI_CONFIG_ID = "uiConfig";
	public static final String UI_CONFIG_TYPE_QUERY = "query";
	public static final String UI_CONFIG_TYPE_MODIFY = "modify";
	
	// -------------- mt subgas -------------------
	public static final String MT_SUB_GAS_ID = "subGas";
	// query
	public static final String MT_SUB_GAS_TYPE_QUERY = "query";
	// warn
	public static final String MT_SUB_GAS_TYPE_WARN = "warn";
	
	// --------------------- mcu error ----------------
	public static final int GAS_LEAK_MCU_FLAG = 10;
	/**
	 * Flag numbers of the mcu error group are 10, 12 and 13, with 11 unused. Each flag has a
	 * warning text of matching name among the messages further down.
	 */
	public static final int FIRE_INSURANCE_MCU_FLAG = 12;
	public static final int WATER_QUALITY_MCU_FLAG = 13;
	
	public static final String MT_CRASH_BUG_REQUEST_ID = "crashBug";
	/**
	 * The crash bug id defines only the report type.
	 */
	public static final String MT_CRASH_BUG_REQUEST_REPORT_TYPE = "report";
	
	//-------------------------------- new feedback id ----------
	public static final String RECORD_FEEDBACK_ID = "recordFeedback";
	/**
	 * The recordFeedback id uses the set, result and error names, which RecordFeedbackType
	 * mirrors.
	 */
	public static final String RECORD_FEEDBACK_TYPE_SET = "set";
	public static final String RECORD_FEEDBACK_TYPE_RESULT = "result";
	public static final String RECORD_FEEDBACK_TYPE_ERROR = "error";
	
	/**
	 * Id for the login request; its type names, default and hangup, are declared after the record
	 * group.
	 */
	public static final String REQUEST_LOGIN_RLY_ID = "request_login_rly_id";
	
	public static final String RECORD_ID = "record";
	public static final String RECORD_TYPE_ADD = "add";
	public static final String RECORD_TYPE_QUERY = "query";
	
	public static final String REQUEST_LOGIN_RLY_TYPE_DEFAULT = "default";
	public static final String REQUEST_LOGIN_RLY_TYPE_HANGUP = "hangup";
	
	public static final String RLY_LOGIN_ID = "rlyLogin";
	
	public static final String RLY_ONLINE_ID = "rlyOnline";
	/**
	 * Same set, result and error triple as the generic OPERATION_TYPE strings, repeated for the
	 * online id and wrapped by RlyOnlineType.
	 */
	public static final String RLY_ONLINE_TYPE_SET = "set";
	public static final String RLY_ONLINE_TYPE_RESULT = "result";
	public static final String RLY_ONLINE_TYPE_ERROR = "error";

	/**
	 * Gas status and warning codes with the same values as in SubGasEnum: 10 to 12 for device
	 * status, and 20 to 22 for CO, CH4 or both. GAS_LEAK_MCU_FLAG is also 10, so the field a code
	 * came from decides its meaning.
	 */
	public static final String SUBGAS_TYPE_WARN = "warn";	
	public static final int SUB_GAS_STATUS_WARN_TYPE = 10;
	public static final int SUB_GAS_STATUS_BREAKDOWN_TYPE = 11;
	public static final int SUB_GAS_STATUS_NORMAL_TYPE = 12;
	public static final int SUB_GAS_CO_WARN_TYPE = 20;
	public static final int SUB_GAS_CH4_WARN_TYPE = 21;
	public static final int SUB_GAS_CO_CH4_WARN_TYPE = 22;
	
	// -------------------------------------------------------
	public static final String GET_SN_BY_ROOM_ID = "getSnByRoom";
	/**
	 * Set, result and error type names for the getSnByRoom id, wrapped by GetSnByRoomType.
	 */
	public static final String GET_SN_BY_ROOM_TYPE_SET = "set";
	public static final String GET_SN_BY_ROOM_TYPE_RESULT = "result";
	public static final String GET_SN_BY_ROOM_TYPE_ERROR = "error";
	
	
	public enum GetSnByRoomType{
		
		SET(GET_SN_BY_ROOM_TYPE_SET), RESULT(GET_SN_BY_ROOM_TYPE_RESULT)
		, ERROR(GET_SN_BY_ROOM_TYPE_ERROR)
		;
		
		String typeName;
		
		GetSnByRoomType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	public static final String ROLES_ID = "mtRoles";
	public static final String ROLES_TYPE_QUERY = "query";
	
	// key for the received file entity
	public static String RECEIVE_FILE_KEY = "fileReceiveEntity";
	
	/// error message for common
	// download file
	public static final String DOWN_FILE_FAIL_ERROR_MSG = "文件下载失败";
	
	/**
	 * Each error code is declared right after its message string. The codes in this file are
	 * 10002, 10006 and 10024, so a new code should not reuse those values.
	 */
	public static final int DOWN_FILE_FAIL_ERROR_CODE = 10002;
	
	public static final String NOT_IN_DB_ERROR_MSG = "数据库中无此数据";
	
	public static final int NOT_IN_DB_ERROR_CODE = 10006;
	
	public static final String MT_INVITE_CODE_ERROR_MSG = "邀请码错误";
	
	public static final int MT_INVITE_CODE_ERROR_CODE = 10024;
	
	/**
	 * These warning texts have no numeric code beside them; by name they line up with the MCU
	 * flags 10, 13 and 12.
	 */
	public static final String GAS_LEAK_WARNING_MSG = "燃气泄漏";
	
	public static final String WATER_QUALITY_WARNING_MSG = "净水滤芯过期";
	
	public static final String FIRE_INSURANCE_WARNING_MSG = "烟火险情";
	
	/**
	 * Generic operation names shared by several features; RequestOperationType adds notify, which
	 * the per-feature enums lack.
	 */
	public static final String OPERATION_TYPE_SET = "set";
	
	public static final String OPERATION_TYPE_RESULT = "result";
	
	public static final String OPERATION_TYPE_NOTIFY = "notify";
	
	public static final String OPERATION_TYPE_ERROR = "error";
	
	public enum RequestOperationType{
		
		SET(OPERATION_TYPE_SET), ERROR(OPERATION_TYPE_ERROR), RESULT(OPERATION_TYPE_RESULT)
		, NOTIFY(OPERATION_TYPE_NOTIFY)
		;
		
		String typeName;
		
		RequestOperationType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	public enum RlyOnlineType{
		
		SET(RLY_ONLINE_TYPE_SET), RESULT(RLY_ONLINE_TYPE_RESULT)
		, ERROR(RLY_ONLINE_TYPE_ERROR)
		;
		
		String typeName;
		
		RlyOnlineType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	public enum RecordFeedbackType{
		
		SET(RECORD_FEEDBACK_TYPE_SET), RESULT(RECORD_FEEDBACK_TYPE_RESULT)
		, ERROR(RECORD_FEEDBACK_TYPE_ERROR)
		;
		
		String typeName;
		
		RecordFeedbackType(String aTypeName){
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
	
	}
	
	// fire insurance flag
	public static final String FIRE_INSURANCE_ID = "fireInsurance";
	// fire insurance type
	public static final String FIRE_INSURANCE_TYPE = "fireInsurance";
	// warn
	public static final String FIRE_INSURANCE_TYPE_WARN = "warn";
	// lowpower
	public static final String FIRE_INSURANCE_TYPE_LOWPOWER = "lowPower";
	// pollution
	public static final String FIRE_INSURANCE_TYPE_POLLUTION = "pollution";
	// qidong
	public static final String FIRE_INSURANCE_TYPE_QIDONG = "qidong";
	// reset
	public static final String FIRE_INSURANCE_TYPE_RESET = "reset";
	// xiaoyin
	public static final String FIRE_INSURANCE_TYPE_XIAOYIN = "xiaoyin";
	// xunjian
	public static final String FIRE_INSURANCE_TYPE_XUNJIAN = "xunjian";
	// heartbeat
	public static final String FIRE_INSURANCE_TYPE_HEARTBEAT = "heartbeat";
	
	/**
	 * Numeric codes for the fire insurance type names above, not in name order: xunjian is 0,
	 * lowpower through xiaoyin run 2 to 6, warn is 7 and heartbeat is 85, leaving 1 unused.
	 */
	public static final int FIRE_INSURANCE_TYPE_LOWPOWER_CODE = 2;
	
	public static final int FIRE_INSURANCE_TYPE_POLLUTION_CODE = 3;
	
	public static final int FIRE_INSURANCE_TYPE_QIDONG_CODE = 4;
	
	public static final int FIRE_INSURANCE_TYPE_RESET_CODE = 5;
	
	public static final int FIRE_INSURANCE_TYPE_XIAOYIN_CODE = 6;
	// warn
	public static final int FIRE_INSURANCE_TYPE_WARN_CODE = 7;
	
	public static final int FIRE_INSURANCE_TYPE_XUNJIAN_CODE = 0;
	// heartbeat code
	public static final int FIRE_INSURANCE_TYPE_HEARTBEAT_CODE = 85;
	
	/**
	 * Pairs each fire insurance code with its name. No lookup method is defined here, so matching
	 * a received code means scanning values() and comparing getTypeCode().
	 */
	public enum FireInsuranceType{
		
		WARN(FIRE_INSURANCE_TYPE_WARN_CODE, FIRE_INSURANCE_TYPE_WARN)
		, LOWPOWER(FIRE_INSURANCE_TYPE_LOWPOWER_CODE, FIRE_INSURANCE_TYPE_LOWPOWER)
		, POLLUTION(FIRE_INSURANCE_TYPE_POLLUTION_CODE, FIRE_INSURANCE_TYPE_POLLUTION)
		, HEARTBEAT(FIRE_INSURANCE_TYPE_HEARTBEAT_CODE, FIRE_INSURANCE_TYPE_HEARTBEAT)
		, QIDONG(FIRE_INSURANCE_TYPE_QIDONG_CODE, FIRE_INSURANCE_TYPE_QIDONG)
		, RESET(FIRE_INSURANCE_TYPE_RESET_CODE, FIRE_INSURANCE_TYPE_RESET)
		, XIAOYIN(FIRE_INSURANCE_TYPE_XIAOYIN_CODE, FIRE_INSURANCE_TYPE_XIAOYIN)
		, XUNJIAN(FIRE_INSURANCE_TYPE_XUNJIAN_CODE, FIRE_INSURANCE_TYPE_XUNJIAN)
		;
		
		/**
		 * Code and name are both set by the constructor; HEARTBEAT, for example, yields 85 and
		 * "heartbeat".
		 */
		int typeCode;
		
		String typeName;
		
		FireInsuranceType(int aTypeCode, String aTypeName){
			this.typeCode = aTypeCode;
			this.typeName = aTypeName;
		}
		
		public String getTypeName() {
			return typeName;
		}
		
		public int getTypeCode() {
			return typeCode;
		}
	
	}
	
}
