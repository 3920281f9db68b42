/*
 * Gives the current time as epoch milliseconds and, from that same value, as a 14-digit
 * yyyyMMddHHmmss string in the default time zone with ASCII digits.
 */
package com.lanrevan.cch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time values that ViewCamera uses for focus timing and hands to the native code reader.
 */
public class CCHEncryptionMgr {
	/** Now, in milliseconds. */
	public static long getTimeLong() {
		return System.currentTimeMillis();
	}

	/** Now, as yyyyMMddHHmmss. */
	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(new Date(getTimeLong()));
	}
}
