/*
 * Validates scanned code payloads and turns numeric device codes into the same JSON form.
 * checkCodeInfo parses the text, reads its "id" and hands the text to the matching checker. That
 * checker re-parses the text and returns the JSONObject or null, and only a non-null result keeps
 * the id as the type. check433PointInfo2 verifies a 16-digit checksummed code and feeds id, sn and
 * count to add433PointInfo, which fills the remaining fields from the instance default values.
 */
package com.eltelix.user.constant;

import com.eltelix.user.utils.ToolsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码处理
 */
public class CodeScanInfo {
	/** 门童JID序列号 */
	public static final int CODE_TYPE_MENTONG_JID = 1;
	/** 门童AP序列号 */
	public static final int CODE_TYPE_MENTONG_AP = 2;
	/** 433开关 */
	public static final int CODE_TYPE_SWITCH = 3;
	/** 433插座 */
	public static final int CODE_TYPE_SOCKET = 4;
	/** 433流量计 */
	public static final int CODE_TYPE_FLOW = 5;
	/** 433火感器 */
	public static final int CODE_TYPE_FIRE = 6;
	/** 433气感器 */
	public static final int CODE_TYPE_GAS = 7;
	/***
	 * 门童码类型
	 */
	public enum CodeType {
		/*** 门童秘钥 */
		MENTONGJID( 1),
		/*** 门童AP秘钥 */
		MENTONGAP( 2),
		/*** 433开关秘钥 */
		SWITCH( 3),
		/*** 433插座秘钥 */
		SOCKET( 4),
		/*** 433流量计秘钥 */
		FLOW( 5),
		/*** 433火感器秘钥 */
		FIRE( 6),
		/*** 433气感器秘钥 */
		GAS( 7);
		// 成员变量
		int type;

		// 构造函数，枚举类型只能为私有
		private CodeType( int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		/**
		 * Enum constants are single shared instances, so a change here is seen by every later
		 * getType call on that constant.
		 */
		public void setType(int type) {
			this.type = type;
		}
	}
	/*** 扫描结果 */
	public final static String ScanResult = "scanResult";
	/*** id */
	public final static String id = "id";
	/*** jid */
	public final static String jid = "jid";
	/*** 热点信息 */
	public final static String apInfo = "apInfo";
	/*** result */
	public final static String result = "result";
	/*** sn */
	public final static String sn = "sn";
	/*** count */
	public final static String count = "count";
	/*** 是否循环 */
	private final String needLoop = "needL";
	/*** 循环间隔 */
	private final String loopPeriod = "loopP";
	/*** 超时时间 */
	private final String timeOut = "timeOut";
	/*** 检测间隔 */
	private final String detectPeriod = "detectP";
	/*** 发送次数 */
	private final String sendNum = "sendN";
	/*** uuid */
	private final String uuid = "uuid";
	/*** 服务号 */
	private final String handle = "handle";
	/*** 读取次数 */
	private final String readCount = "readC";
	/*** 需要配对 */
	private final String needConnect = "needCon";
	/**
	 * These are the defaults add433PointInfo writes for the fields a numeric code does not carry.
	 * Their values satisfy check433PointInfo's limits; for example, the loop and detect periods
	 * are above 0.
	 */
	private int NEEDLOOP_DEFAULT = 0;
	private int LOOPPERIOD_DEFAULT = 10;
	private int TIMEOUT_DEFAULT = 5;
	private int DETECTPERIOD_DEFAULT = 50;
	private int SENDNUM_DEFAULT = 10;

	public int checkCodeInfo(String scanResult) {
		int id = -1;
		try {
			JSONObject jo = new JSONObject(scanResult);
			try {
				id = jo.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON or a missing "id" leaves id at -1, which falls to the default case and
		// returns -1.
		int type = -1;
		switch (id) {
		case CODE_TYPE_MENTONG_JID:
			// Each checker re-parses scanResult. It is reached only after the parse above
			// succeeded, so its own parse yields a non-null object.
			type = checkMentongJIDInfo(scanResult) != null ? CODE_TYPE_MENTONG_JID
					: -1;
			break;
		case CODE_TYPE_MENTONG_AP:
			type = checkMentongAPInfo(scanResult) != null ? CODE_TYPE_MENTONG_AP
					: -1;
			break;
		case CODE_TYPE_SWITCH:
		case CODE_TYPE_SOCKET:
		case CODE_TYPE_FLOW:
		case CODE_TYPE_FIRE:
		case CODE_TYPE_GAS:
			// The five 433 device kinds share one checker, and the scanned id itself becomes the
			// returned type.
			type = check433PointInfo(scanResult) != null ? id : -1;
			break;
		default:
			type = -1;
			break;
		}
		return type;

	}

	public JSONObject checkMentongJIDInfo(String scanResult) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(scanResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int _id = -1;
		String _jid = null;
		try {
			_id = jo.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			_jid = jo.getString("jid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing "jid" or a non-positive id rejects the whole object.
		if (_id <= 0 || _jid == null) {
			jo = null;
		}

		return jo;
	}

	public JSONObject checkMentongAPInfo(String scanResult) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(scanResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int _id = -1;
		String _apInfo = null;
		try {
			_id = jo.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			_apInfo = jo.getString("apInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing "apInfo" or a non-positive id rejects the whole object.
		if (_id <= 0 || _apInfo == null) {
			jo = null;
		}
		return jo;
	}

	/**
	 * 检测433产品二维码格式是否正确
	 */
	public JSONObject check433PointInfo(String scanResult) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(scanResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int id = -1;
		long sn = -1;
		int count = -1;
		int needLoop = -1;
		int loopPeriod = -1;
		int timeOut = -1;
		int detectPeriod = -1;
		int sendNum = -1;
		try {
			id = jo.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			sn = jo.getLong("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			count = jo.getInt("count");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			needLoop = jo.getInt("needL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			loopPeriod = jo.getInt("loopP");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			timeOut = jo.getInt("timeOut");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			detectPeriod = jo.getInt("detectP");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			sendNum = jo.getInt("sendN");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Any key left at -1 by a missing or non-numeric value fails here. sn must be positive
		// with exactly 10 digits, loopP and detectP must be above 0, and the other counters must
		// be at least 0. For example, {id:3, sn:1234567890, count:0, needL:0, loopP:10, timeOut:5,
		// detectP:50, sendN:10} passes.
		if (id <= 0 || sn <= 0 || String.valueOf(sn).length() != 10
				|| count < 0 || needLoop < 0 || loopPeriod <= 0 || timeOut < 0
				|| detectPeriod <= 0 || sendNum < 0) {
			jo = null;
		}

		return jo;
	}

	public JSONObject check433PointInfo2(String text) {
		boolean ret = false;
		int sum = 0;
		int sum_check = 0;
		int id = -1;
		long sn = -1;
		int count = -1;
		String result = null;
		// A 19-character text is taken as 16 digits with three separating spaces; spaces are
		// removed only at that exact length.
		if (text.length() == 19) {
			text = text.replaceAll(" ", "");
		}
		// Layout: digits 0-1 are the id, 2-11 the sn, 12 the count, and 13-15 a checksum equal to
		// the sum of the first 13 digits.
		if (text.length() == 16 && ToolsUtils.isNumeric(text)) {
			result = text;
			sum_check = Integer.valueOf(result.substring(13, 16));
			for (int i = 0; i < 13; i++) {
				sum += Integer.parseInt(String.valueOf(result.charAt(i)));
			}
			
				// Example "0312345678900048": the first 13 digits sum to 48, matching "048", which
				// gives id 3, sn 1234567890 and count 0.
				if (sum == sum_check) {
					id = Integer.valueOf(result.substring(0, 2));
					sn = Long.valueOf(result.substring(2, 12));
					count = Integer.valueOf(result.substring(12, 13));
					ret = true;
				}
			
		}
		JSONObject object = null;
		if (ret) {
			// An sn with a leading zero parses to fewer than 10 digits and is rejected, leaving
			// the result null.
			if (id >0&&sn >0&&String.valueOf(sn).length() == 10&&count >= 0) {
				object = add433PointInfo(id, sn, count);
			}
		}
		return object;

	}

	public JSONObject add433PointInfo(int id, long sn, int count) {

		JSONObject jo =null;;
		// Invalid arguments leave jo null; these checks match the id, sn and count rules in
		// check433PointInfo.
		if (id <= 0 || sn <= 0|| String.valueOf(sn).length() != 10
				|| count < 0 ) {
			
		}else{
			jo = new JSONObject();
			try {
				jo.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("sn", sn);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("count", count);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {

				jo.put("needL", NEEDLOOP_DEFAULT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("loopP", LOOPPERIOD_DEFAULT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("timeOut", TIMEOUT_DEFAULT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("detectP", DETECTPERIOD_DEFAULT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo.put("sendN", SENDNUM_DEFAULT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo;
	}

}
