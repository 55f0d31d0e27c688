/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing.panels;

/** The work done while a processing dialog shows. */
public interface ProcessingCallback {
	void doCallback(Object o) throws Throwable;
}
