/*
 * Stores per-friend reminder flags and silent-mode settings in a private SharedPreferences file.
 * Each key is the type constant concatenated with the friend id, so "isRecordRemind" with friend
 * 42 becomes "isRecordRemind42". Each setter accepts only its own group of type constants (flags
 * 1–6, times 7–12, interval 13) and returns false for any other type. Getters skip that check and
 * return the caller's default when the key is absent.
 */
package com.eltelix.user.sharepreferce;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltelix.user.ECApplication;

public class FriendVoiceStateSharePreferce {

	/**
	 * Captured once at class load, so ECApplication.app_context must already be set by then.
	 */
	public static Context context = ECApplication.app_context;

	//user state SharePrefence file name
	private static final String ELTELIX_FRIEND_STATE_SP_NAME = "FriendVoiceStateSP";
	
	//user SharePrefence file mode
	private static final int ELTELIX_ACCOUNT_SP_MODE = Context.MODE_PRIVATE;
	
	//user state SharePreference
	public static SharedPreferences stateSharePreferce = context
			.getSharedPreferences(ELTELIX_FRIEND_STATE_SP_NAME,
					ELTELIX_ACCOUNT_SP_MODE);
	
	/**
	 * Default flag values for the three reminders. The FRIEND_VOICE_TYPE enum below holds the same
	 * three values.
	 */
	public static final boolean RECORDREMIND = true;
	public static final boolean TIMEREMIND = false;
	public static final boolean WEATHERREMIND = true;
	
	public static final String FRIEND_VOICE_TYPE1 = "isRecordRemind";
	public static final String FRIEND_VOICE_TYPE2 = "isTimeRemind";
	public static final String FRIEND_VOICE_TYPE3 = "isWeatherRemind";
	/**
	 * Silent-mode slots 1 to 3 each pair with a start and end key in TYPE7 to TYPE12.
	 */
	public static final String FRIEND_VOICE_TYPE4 = "silent_mode_1";
	public static final String FRIEND_VOICE_TYPE5 = "silent_mode_2";
	public static final String FRIEND_VOICE_TYPE6 = "silent_mode_3";
	public static final String FRIEND_VOICE_TYPE7 = "silent_start_time_1";
	public static final String FRIEND_VOICE_TYPE8 = "silent_end_time_1";
	public static final String FRIEND_VOICE_TYPE9 = "silent_start_time_2";
	public static final String FRIEND_VOICE_TYPE10 = "silent_end_time_2";
	public static final String FRIEND_VOICE_TYPE11 = "silent_start_time_3";
	public static final String FRIEND_VOICE_TYPE12 = "silent_end_time_3";
	public static final String FRIEND_VOICE_TYPE13 = "interval";

	/**
	 * 根据不同的主题提醒和静默模式，保存更新当前用户的主题提醒和静默模式状态
	 */
	public static boolean setDevicesState(String friend_voice_type,long friendjid,boolean state) {
		// Only the four reminder and silent-mode flag types are written as booleans. A null type
		// throws NullPointerException from equals.
		if (friend_voice_type.equals(FRIEND_VOICE_TYPE1)
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE2)
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE3) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE4) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE5) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE6) 
				) {
			SharedPreferences.Editor editor = stateSharePreferce.edit();
			editor.putBoolean(friend_voice_type+friendjid,state);
			return editor.commit();
		} else {
			return false;
		}
	}

	/**
	 * 获取当前用户指定的主题提醒或静默模式的状态
	 */
	public static boolean getDevicesState(String friend_voice_type,long friendjid,boolean state)  {
		// The ternary simply yields the stored boolean, or the given default when the key is
		// missing.
		return stateSharePreferce.getBoolean(friend_voice_type+friendjid, state)?true:false;
	}
	/**
	 * 根据不同的主题提醒和静默模式，保存更新当前用户的主题提醒和静默模式静默的时间
	 */
	public static boolean setSilentTime(String friend_voice_type,long friendjid,String state) {
		// Only the six start/end time keys are accepted; each stores the time as the caller's
		// string.
		if (friend_voice_type.equals(FRIEND_VOICE_TYPE7)
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE8)
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE9) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE10) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE11) 
				|| friend_voice_type.equals(FRIEND_VOICE_TYPE12) 
				) {
			SharedPreferences.Editor editor = stateSharePreferce.edit();
			editor.putString(friend_voice_type+friendjid,state);
			return editor.commit();
		} else {
			return false;
		}
	}

	/**
	 * 获取当前用户指定的静默模式的静默时间
	 */
	public static String getSilentTime(String friend_voice_type,long friendjid,String state)  {
		// No type check here, so any key written by this class can be read as a string if it holds
		// one.
		return stateSharePreferce.getString(friend_voice_type+friendjid, state);
	}
	
	/**
	 * 保存更新提醒间隔
	 */
	public static boolean setInterval(String friend_voice_type,long friendjid,int state) {
		if (friend_voice_type.equals(FRIEND_VOICE_TYPE13)
				) {
			SharedPreferences.Editor editor = stateSharePreferce.edit();
			// Unlike the other setters, the key leaves out friendjid, so one interval is shared by
			// every friend.
			editor.putInt(friend_voice_type,state);
			return editor.commit();
		} else {
			return false;
		}
	}

	/**
	 * 获取提醒间隔
	 */
	public static int getInterval(String friend_voice_type,long friendjid,int state)  {
		// Reads the friend-independent key "interval", so the friendjid argument does not affect
		// the result.
		return stateSharePreferce.getInt(friend_voice_type, state);
	}

	/**
	 * Pairs each of the three reminder types with its default flag.
	 */
	public static enum FRIEND_VOICE_TYPE {
		RECORDREMIND_TYPE(true), TIMEREMIND_TYPE(false), WEATHERREMIND_TYPE(true);

		Boolean type;

		private FRIEND_VOICE_TYPE(Boolean type) {
			this.type = type;
		}

		public Boolean getType() {
			return this.type;
		}
	}
}
