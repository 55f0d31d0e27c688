/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** Rows of a label and its component, and full-width rows. */
public class GridPanel {
	private final JPanel panel = new JPanel(new GridBagLayout());
	private int row;

	public void add(String label, Component c) {
		add(new JLabel(label), c);
	}

	public void add(Component c) {
		add((Component) null, c);
	}

	public void add(Component label, Component c) {
		if (label != null) {
			panel.add(label, cell(0, 1, GridBagConstraints.NONE));
		}
		panel.add(c, cell(1, 1, GridBagConstraints.HORIZONTAL));
		row++;
	}

	public void addSeparator() {
		addFullWidthComponent(new JSeparator());
	}

	public void addFullWidthComponent(Component c) {
		panel.add(c, cell(0, 2, GridBagConstraints.BOTH));
		row++;
	}

	public JPanel getPanel() {
		return panel;
	}

	private GridBagConstraints cell(int x, int width, int fill) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = x;
		gc.gridy = row;
		gc.gridwidth = width;
		gc.fill = fill;
		gc.weightx = fill == GridBagConstraints.NONE ? 0 : 1;
		gc.anchor = fill == GridBagConstraints.NONE ? GridBagConstraints.LINE_END : GridBagConstraints.LINE_START;
		gc.insets = new Insets(2, 4, 2, 4);
		return gc;
	}
}
