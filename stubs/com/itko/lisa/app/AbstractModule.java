/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.app;

public abstract class AbstractModule {
	public AbstractModule(String key, String bundle) {
	}
}
