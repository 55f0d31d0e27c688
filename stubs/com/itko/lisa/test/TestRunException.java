/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.test;

/** A step that failed while it ran. */
public class TestRunException extends LisaException {
	public TestRunException(String message, Throwable cause) {
		super(message, cause);
	}
}
