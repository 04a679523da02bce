/*
 * Formats the current date from the device clock, in the default time zone, as a date-only string.
 */
package com.eltelix.user.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDate {

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentData() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
