/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.gui;

import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.editor.TestNodeInfo;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the response of a step's last try. */
public class ViewResultMasterPanel extends JPanel {
	private final JTextArea result = new JTextArea(8, 40);

	public ViewResultMasterPanel(boolean a, boolean b) {
		super(new BorderLayout());
		result.setEditable(false);
		add(new JScrollPane(result), BorderLayout.CENTER);
	}

	public void setNodeInfo(TestCaseInfo tci, TestNodeInfo ni) {
		result.setText(ni.getRet() == null ? "" : String.valueOf(ni.getRet()));
	}

	public void clearOldResult() {
		result.setText("");
	}
}
