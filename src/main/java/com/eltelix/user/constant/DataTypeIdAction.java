package com.eltelix.user.constant;

/**
 * @describe广播action的Id
 *
 */
public class DataTypeIdAction {
	/**
	 * 用户登陆 消息ID、</b>
	 */
	public static final String ACTION_USER_LOGIN_RLY = "com.eltelix.user.action_rly_login";
	/**
	 * 用户登陆成功 消息ID</b>
	 */
	public static final String ACTION_RLY_LOGIN_SUCCESS = "com.eltelix.user.rly_login_success";
	/**
	 * 用户登陆被踢下线 消息ID</b>
	 */
	public static final String ACTION_RLY_LOGIN_KICKED_OFF = "com.eltelix.user.rly_login_kicked_off";
	/**
	 * 用户登陆失败 消息ID</b>
	 */
	public static final String ACTION_RLY_LOGIN_FAILED = "com.eltelix.user.rly_login_failed";
	/**
	 * 用户下线 消息ID</b>
	 */
	public static final String ACTION_RLY_OFFLINE_NOTIFY = "com.eltelix.user.rly_offline_notify";
	/**
	 * 用户登出 消息ID</b>
	 */
	public static final String ACTION_USER_LOGOUT_RLY = "com.eltelix.user.action_rly_logout";

	/**
	 * 用户登录请求登录广播ACTION
	 */
	public static final String ACTION_REQUEST_RLY_LOGIN = "com.eltelix.user.request_rly_login";
	/**
	 * 用户通知XMPP登录成功广播ACTION
	 */
	public static final String ACTION_XMPP_LOGIN_SUCCESS = "com.eltelix.user.xmpp_login_success";
	/**
	 * 用户通知XMPP登录失败广播ACTION
	 */
	public static final String ACTION_XMPP_LOGIN_FAILED = "com.eltelix.user.xmpp_login_failed";

	/**
	 * 通知与中继初始化成功广播ACTION
	 */
	public static final String ACTION_RLY_INIT_SUCCESS = "com.eltelix.user.rly_init_success";

	/**
	 * 通知与中继初始化失败广播ACTION
	 */
	public static final String ACTION_RLY_INIT_FAIL = "com.eltelix.user.rly_init_fail";
	/**
	 * 请求中继在线状态广播ACTION
	 */
	public static final String ACTION_REQUEST_RLY_ONLINE_STATUS = "com.eltelix.user.request_rly_online_status";

	/**
	 * 验证邀请码广播ACTION
	 */
	public static final String ACTION_USER_CHECK_INVITECODE_CHECK = "com.eltelix.user.check_invitecode";
	/**
	 * 查询业主解绑
	 */
	public static final String ACTION_USER_PROPRIETOR_UNBIND = "com.eltelix.user.proprietor_query";

	/**
	 * 门童配对错误广播ACTION
	 */
	public static final String ACTION_USER_BIND_MENTONG_ERROR = "com.eltelix.user.bind_mentong_error";

	/**
	 * 门童配对结果广播ACTION
	 */
	public static final String ACTION_USER_BIND_MENTONG_RESULT = "com.eltelix.user.bind_mentong_result";

	/**
	 * 配置门童语音提醒广播ACTION
	 */
	public static final String ACTION_USER_MTSETTING_RESULT = "com.eltelix.user.mtSettingVoiceWarn_result";

	/**
	 * 配置门童语音模板广播ACTION
	 */
	public static final String ACTION_USER_MTTEMPLATE_RESULT = "com.eltelix.user.mtSettingTemplate_result";

	/**
	 * 433插座状态广播ACTION
	 */
	public static final String ACTION_USER_UPDATE_433POINT_RESULT = "com.eltelix.user.update_433point_result";

	/**
	 * 433插座通知广播ACTION
	 */
	public static final String ACTION_USER_UPDATE_433POINT_NOTIFY = "com.eltelix.user.update_433point_notify";

	/**
	 * 433火警结果广播ACTION
	 */
	public static final String ACTION_USER_WARN_FIRE_RESULT = "com.eltelix.user.warn_fire_result";

	/**
	 * 433火警通知广播ACTION
	 */
	public static final String ACTION_USER_WARN_FIRE_NOTIFY = "com.eltelix.user.warn_fire_notify";

	/**
	 * 433燃气通知广播ACTION
	 */
	public static final String ACTION_USER_SUB_GAS_NOTIFY = "com.eltelix.user.subgas_notify";

	/**
	 * 433燃气结果广播ACTION
	 */
	public static final String ACTION_USER_SUB_GAS_RESULT = "com.eltelix.user.subgas_result";

	/**
	 * 433空开结果广播ACTION
	 */
	public static final String ACTION_REMOTE_MT_SWITCH_CONTROL_RESULT = "com.eltelix.user.remote_mt_switch_control_result";
	/**
	 * 433空开通知广播ACTION
	 */
	public static final String ACTION_REMOTE_MT_SWITCH_CONTROL_NOTIFY = "com.eltelix.user.remote_mt_switch_control_notify";
	/**
	 * 根据请求的房间ID，获取JID的广播ACTION
	 */
	public static final String ACTION_GET_JID_BY_ROOM = "com.eltelix.user.get_jid_by_room";

	/**
	 * 查询当前用户的角色结果
	 */
	public static final String ACTION_USER_QUERY_ROLES_RESULT = "com.eltelix.user.query_roles_result";

	/**
	 * 门童普通用户Wifi改变广播通知
	 */
	public static final String ACTION_MENTONG_WIFI_CHANGE = "com.eltelix.user.wifi_state_change";

	/**
	 * 拨打语音电话
	 */
	public static final String ACTION_USER_MAKE_VOICE_CALL = "com.eltelix.user.action_make_voice_call";
	/**
	 * 挂断语音电话
	 */
	public static final String ACTION_USER_HANGUP_VOICE_CALL = "com.eltelix.user.action_hangup_voice_call";
	/**
	 * 释放通话电话
	 */
	public static final String ACTION_USER_RELEASE_VOICE_CALL = "com.eltelix.user.action_release_voice_call";

	/**
	 * 语音电话的通话详单结果
	 */
	public static final String ACTION_SEND_RECORD_FILE_RESPONSE = "com.eltelix.user.send_record_file_response";
	/**
	 * 文件获取请求
	 */
	public static final String ACTION_FILE_GET_REQ = "com.eltelix.user.file_get_req";
	/**
	 * 语音电话的通话头像结果
	 */
	public static final String ACTION_SEND_CALLER_FILE_RESPONSE = "com.eltelix.user.send_caller_file_response";

	// ***********************通知广播Action*********************************//

	/**
	 * 语音电话的通话头像通知
	 */
	public static final String ACTION_CALLER_AVATAR = "com.eltelix.mentong.new_caller_avatar_pic";
	/**
	 * 语音电话的通话记录通知
	 */
	public static final String ACTION_RECEIVE_NEW_RECORD = "com.eltelix.mentong.receive_new_record";
	/**
	 * 语音电话的远程提醒通知
	 */
	public static final String ACTION_NEW_REMOTE_REMIND = "com.eltelix.mentong.new_remote_remind";
	/**
	 * 通知客户端房间号失效
	 */
	public static final String ACTION_INVDLID_ROOM_NOTIFY = "com.eltelix.user.invalid_room_notify";

	/**
	 * 设置操作设备信息结果
	 */
	public static final String ACTION_USER_SEND_RECORD_RESULT = "com.eltelix.user.send_record_result";

	/**
	 * 收到服务器回复更新HoocaId消息
	 */
	public static final String ACTION_USER_UPDATE_NEW_HOOCAID = "com.eltelix.user.update.new.eltelixId";

	// ***********************全局数据的广播Action***//
	/**
	 * 获取全局UI配置数据结果
	 */
	public static final String ACTION_RECEIVE_GLOBAL_UICONFIG_RESPONSE = "com.eltelix.user.receive_global_uiconfig_response";

	/**
	 * 获取全局通话者数据结果
	 */
	public static final String ACTION_RECEIVE_GLOBAL_CALLER_RESPONSE = "com.eltelix.user.receive_global_caller_response";

	/**
	 * 获取全局详单数据结果
	 */
	public static final String ACTION_RECEIVE_GLOBAL_RECORD_RESPONSE = "com.eltelix.user.receive_global_record_response";
	/**
	 * 获取全局添加好友数据结果
	 */
	public static final String ACTION_RECEIVE_GLOBAL_ADD_FRIEND_RESPONSE = "com.eltelix.user.receive_global_add_friend_response";

	/**
	 * 系统自动更新版本
	 * */
	public static final String ACTION_USER_AUTO_UPDATE_APK = "com.eltelix.user.updataApk_action";

}
