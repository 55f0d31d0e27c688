/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.gui;

/** The user's preferences; none are kept here. */
public class LisaPrefs {
	private static final LisaPrefs prefs = new LisaPrefs();

	public static LisaPrefs getLisaPrefsObj() {
		return prefs;
	}
}
