/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.annotations;

/** Marks a string that is not shown to the user and so is not translated. */
public @interface NonNls {
}
