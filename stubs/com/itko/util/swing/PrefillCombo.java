/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing;

import com.itko.lisa.gui.LisaPrefs;

import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** An editable combo; the values the host remembers under prefKey, and its listener, are not kept here. */
public class PrefillCombo extends JComboBox<String> {
	public PrefillCombo(String prefKey, Properties props, String[] items, LisaPrefs prefs, boolean remember,
		ActionListener listener) {
		setEditable(true);
	}

	public JComponent getComponent() {
		return this;
	}

	/** @return the text shown, typed or chosen */
	public String getText() {
		Object item = getEditor().getItem();
		return item == null ? null : item.toString();
	}

	public void setText(String text) {
		setSelectedItem(text);
	}

	public void setWidth(int columns) {
		((JTextField) getEditor().getEditorComponent()).setColumns(columns);
	}
}
