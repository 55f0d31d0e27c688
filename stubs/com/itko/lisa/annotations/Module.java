/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Module {
	String key();

	String bundle();

	String[] depends();
}
