/*
 * Converts between 11-digit numbers and shorter SN strings through a shared table that maps
 * three-digit prefixes to codes. mobileToSn swaps the three-digit prefix for its code and
 * snTomobile reverses the swap; any unmatched input gives null. getTempSnByRandom is separate and
 * builds an SN from the current time mixed with random digits.
 */
package com.eltelix.asmackextension.xmpp;

import android.util.Log;

import java.util.Calendar;

/**
 * 
 *账号之间的算法，如手机号转换为SN，转回手机号等
 */
public class AccountContacts {

	/**
	 * Column 0 holds the three-digit prefix and column 1 holds its code. Both columns have unique
	 * values, so a lookup in either direction finds at most one row.
	 */
	private static String[][] intmobileHeadMapTable={
		{"134","1"},
		{"135","2"},
		{"136","3"},
		{"137","4"},
		{"138","5"},
		{"139","6"},
		{"150","7"},
		{"151","8"},
		{"157","9"},
		{"158","10"},
		{"159","11"},
	    {"187","12"},
		{"188","13"},
		{"130","14"},
		{"131","15"},
		{"132","16"},
		{"152","17"},
		{"155","18"},
		{"156","19"},
		{"185","20"},
		{"186","21"},
		{"133","22"},
		{"153","23"},
		{"180","24"},
		{"189","25"}
	};

	private final String TAG="AccountContacts";

	/*
	 * 手机号转AMS  ,对应表
	 */

	public static String mobileToSn(String mobileNumberStr){
		if(mobileNumberStr==null){
			return null;
		}
		// Input shorter than three characters throws StringIndexOutOfBoundsException here.
		// Example: "13812345678" matches "138", gets code "5" and becomes "512345678".
		String mobileHeadOldStr=mobileNumberStr.substring(0, 3);
		String snStr=null;
	
		int index = intmobileHeadMapTable.length;
		String mobileHeadCurInt="";
		String mobileHeadNewStr="";
		// The table is scanned from its last row to its first; since entries are unique, the order
		// does not change the result.
		while(index-- >0){
			mobileHeadCurInt=intmobileHeadMapTable[index][0];
			if(mobileHeadCurInt.equals(mobileHeadOldStr)){
				mobileHeadNewStr=intmobileHeadMapTable[index][1];
				snStr=mobileHeadNewStr+mobileNumberStr.substring(3);
				break;
			}
		}
		
		return snStr;
	}
	
	/*
	 * AMS转手机号，对应表
	 */
	public static String snTomobile(String snStr){

		if(snStr==null){
			return null;
		}
		
		// The first two characters (one for a 9-character SN) are looked up in the code column. For example, "1012345678"
		// matches "10" and becomes "158" + "12345678".
		String snHeadOldStr=snStr.substring(0, snStr.length()==9 ? 1 : 2);
		

		String mobileNumberStr=null;

	

		int index = intmobileHeadMapTable.length;
		String snHeadCurInt="";
		String snHeadNewStr="";
		while(index-- >0){
			snHeadCurInt=intmobileHeadMapTable[index][1];
			if(snHeadCurInt.equals(snHeadOldStr)){
				snHeadNewStr=intmobileHeadMapTable[index][0];
				mobileNumberStr=snHeadNewStr+snStr.substring(snHeadOldStr.length());
				break;
			}
		}

		return mobileNumberStr;
	}
	
	
	
	
	/*
	 * 自动通过随机数生成 sn
	 */
	public static String getTempSnByRandom() {
		Calendar cal =null; 
		String year = "";
		String mon = "";
		String day= "";
		String hour = "";
		String minute = "";
		String second = "";
				
		cal = Calendar.getInstance();
		year=String.format("%02d", cal.get(Calendar.YEAR)%100);
		mon = String.format("%02d", cal.get(Calendar.MONTH)+1);
		day = String.format("%02d",cal.get(Calendar.DAY_OF_MONTH));
		hour = String.format("%02d",cal.get(Calendar.HOUR_OF_DAY));
		minute = String.format("%02d",cal.get(Calendar.MINUTE));
		second = String.format("%02d",cal.get(Calendar.SECOND));
		
		String rdm=String.valueOf(Math.random());
		int len=rdm.length();
	
		// The five characters are taken starting two places before the middle of the decimal text
		// of Math.random(). For example, "0.123456789012345" has length 17, so substring(6, 11)
		// gives "56789".
		String rdm_sub = rdm.substring(len/2-2,len/2-2+5);
		
		Log.d("tag", "rdm_sub:"+rdm_sub);
		// The result interleaves yy, MM, dd, HH, mm and ss with the five picked characters, giving
		// 17 characters in all. For example, at 2:30:45 on the 3rd of the 1st month of a year
		// ending in 24, with picked "56789", the result is "245016037148309045".
		String sn=year+rdm_sub.charAt(0)+
				          mon+rdm_sub.charAt(1)+
				          day+rdm_sub.charAt(2)+
				          hour+rdm_sub.charAt(3)+
				          minute+rdm_sub.charAt(4)+
				          second;
		

		Log.d("tag", "rdm_sub:"+rdm_sub);
		return sn;
	}
}
