/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClientUtils {
	public static class LisaTitlePanel extends JPanel {
		LisaTitlePanel(String title) {
			super(new FlowLayout(FlowLayout.LEADING));
			add(new JLabel(title));
		}
	}

	public static LisaTitlePanel getTitlePanel(String title) {
		return new LisaTitlePanel(title);
	}
}
