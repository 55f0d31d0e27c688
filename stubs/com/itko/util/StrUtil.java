/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util;

public class StrUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean safeBooleanValue(String s, boolean def) {
		return isEmpty(s) ? def : Boolean.parseBoolean(s.trim());
	}
}
