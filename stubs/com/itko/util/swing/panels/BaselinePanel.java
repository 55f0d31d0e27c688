/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing.panels;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class BaselinePanel extends JPanel {
	public BaselinePanel(LayoutManager layout) {
		super(layout);
	}
}
