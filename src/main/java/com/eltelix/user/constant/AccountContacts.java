/*
 * Converts between account serial strings and phone-number strings, and builds time-stamped
 * temporary serials. getMobileSn reads the stored account record through AppAccountDBManager.
 * mobileToSn strips a prefix, and mobileToSn2 also parses the result to a long. snTomobile
 * rebuilds a full number from a short head code using the instance-held table, so it needs an
 * object. getTempSnByRandom needs no state.
 */
package com.eltelix.user.constant;

import android.util.Log;

import com.eltelix.db.dbManager.AppAccountDBManager;
import com.eltelix.db.entity.AppAccountEntity;

import java.util.Calendar;

public class AccountContacts {
	private final String TAG = "AccountContacts";

	/**
	 * Each row pairs a three-digit number head with a short code. snTomobile searches column 1 for
	 * the code and puts back column 0, so each code must appear only once for the reverse lookup
	 * to give one answer.
	 */
	private String[][] intmobileHeadMapTable = { { "134", "1" },
			{ "135", "2" }, { "136", "3" }, { "137", "4" }, { "138", "5" },
			{ "139", "6" }, { "150", "7" }, { "151", "8" }, { "157", "9" },
			{ "158", "10" }, { "159", "11" }, { "187", "12" }, { "188", "13" },
			{ "130", "14" }, { "131", "15" }, { "132", "16" }, { "152", "17" },
			{ "155", "18" }, { "156", "19" }, { "185", "20" }, { "186", "21" },
			{ "133", "22" }, { "153", "23" }, { "180", "24" }, { "189", "25" },
			{ "177", "26" }, { "170", "27" }, { "182", "28" }, { "183", "29" },
	};

	/**
	 * Returns the stored account's eltelixId as text, or null when the database holds no account
	 * record.
	 */
	public static String getMobileSn() {

		String sn = null;
		AppAccountDBManager dBInfoManager = new AppAccountDBManager();
		AppAccountEntity appAccountEntity = dBInfoManager.query_AppAccount();
		if (appAccountEntity != null) {
			sn = appAccountEntity.getEltelixId() + "";
		}

		return sn;
	}

	public static String mobileToSn(String mobileNumberStr) {
		String snStr = null;
		if (mobileNumberStr != null) {
			// Removes every "+86" occurrence, not only a leading one, and leaves all other text
			// unchanged.
			snStr = mobileNumberStr.replace("+86", "");
		}
		return snStr;
	}

	public static long mobileToSn2(String mobileNumberStr) {
		String snStr = mobileToSn(mobileNumberStr);
		if (snStr == null) {
			return 0;
		}
		// Null input yields 0. Any remaining non-digit text, such as spaces or another prefix,
		// makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(snStr);
	}

	public String snTomobile(String snStr) {
		String mobileNumberStr = null;
		if (snStr != null) {
			// an 11-digit number whose 3-digit head maps to a one-digit code gives a 9-digit serial
			int headLen = snStr.length() == 9 ? 1 : 2;
			// Example: "112345678" (9 chars) takes head "1", which matches row "134", giving
			// "13412345678". A 10-char "1412345678" takes head "14" and gives "13012345678". A
			// head with no match leaves the result null.
			String snHeadOldStr = snStr.substring(0, headLen);
			String snHeadNewStr;
			String headCurInt;
			int len = intmobileHeadMapTable.length;
			// Scans the table from its last row down and stops at the first code match.
			while ((len--) > 0) {
				headCurInt = intmobileHeadMapTable[len][1];
				if (headCurInt.equals(snHeadOldStr)) {
					snHeadNewStr = intmobileHeadMapTable[len][0];
					mobileNumberStr = snHeadNewStr + snStr.substring(headLen);
					break;
				}
			}
		}
		return mobileNumberStr;
	}

	public static String getTempSnByRandom() {

		Calendar cal = Calendar.getInstance();
		String year = String.format("%02d", cal.get(Calendar.YEAR) % 100);
		String mon = String
				.format("%02d", (cal.get(Calendar.MONTH) + 1) % 100);
		String day = String
				.format("%02d", cal.get(Calendar.DAY_OF_MONTH) % 100);
		String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY) % 100);
		String minute = String.format("%02d", cal.get(Calendar.MINUTE) % 100);
		String second = String.format("%02d", cal.get(Calendar.SECOND) % 100);
		String rdm = String.valueOf(Math.random());
		int len = rdm.length();
		// Takes five characters from the middle of the random number's decimal text; for example,
		// a length of 17 gives substring(6, 11).
		String rdm_sub = rdm.substring(len/2-2, len/2 -2  + 5);
		Log.d("tag", "rdm_sub:" + rdm_sub);
		// Puts one random character after each two-digit field except seconds: yy r MM r dd r HH r
		// mm r ss, 17 characters in all.
		StringBuffer s = new StringBuffer();
		s.append(year);
		s.append(rdm_sub.charAt(0));
		s.append(mon);
		s.append(rdm_sub.charAt(1));
		s.append(day);
		s.append(rdm_sub.charAt(2));
		s.append(hour);
		s.append(rdm_sub.charAt(3));
		s.append(minute);
		s.append(rdm_sub.charAt(4));
		s.append(second);
		Log.d("tag", "rdm_sub:" + rdm_sub);
		return s.toString();
	}

}
