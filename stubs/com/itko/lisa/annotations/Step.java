/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names a step's texts, its controller and its editor; the host reads it at run time. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Step {
	String nameKey();

	String moduleKey();

	String category();

	String controller();

	String descriptionKey();

	String editor();

	String iconLarge();

	String iconSmall();
}
