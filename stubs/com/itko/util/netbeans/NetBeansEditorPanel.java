/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.netbeans;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A plain text area: the host's NetBeans editor is not here. */
public class NetBeansEditorPanel extends JPanel {
	private final JTextArea text = new JTextArea(10, 40);

	public NetBeansEditorPanel(EditorType type) {
		super(new BorderLayout());
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	public void setText(String s) {
		text.setText(s);
	}

	public String getText() {
		return text.getText();
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}
}
