/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.test;

public class LisaException extends Exception {
	public LisaException(String message, Throwable cause) {
		super(message, cause);
	}

	/** One readable line naming the step's type, its node and the message. */
	public static String exceptionToString(String type, Object source, String node, Throwable t, boolean brief) {
		return type + " [" + node + "] failed: " + t.getMessage();
	}
}
