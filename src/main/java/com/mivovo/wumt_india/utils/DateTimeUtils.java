/*
 * Formats a date as a string using a pattern the caller supplies. It formats either the current
 * time or a given Date, and both methods always use the US locale.
 */
package com.mivovo.wumt_india.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
	/**
	 * @param pattern
	 *            : It can be date only, date with time both
	 */
	public static String getCurrentDateTime(String pattern) {
		Calendar calendar = Calendar.getInstance();
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads. Locale.US keeps month and day names in English whatever the device locale is.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
				Locale.US);
		return simpleDateFormat.format(calendar.getTime());
	}

	public static String getDateTime(String pattern, Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
				Locale.US);
		return simpleDateFormat.format(date);
	}
}
