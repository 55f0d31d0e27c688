/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.test;

/** A step whose definition can't be used. */
public class TestDefException extends LisaException {
	public TestDefException(String message, Throwable cause) {
		super(message, cause);
	}
}
