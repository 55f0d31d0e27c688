/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class Borders {
	public static Border createGroupBox(String title) {
		return title == null ? BorderFactory.createEtchedBorder() : BorderFactory.createTitledBorder(title);
	}
}
