/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.editor;

import com.itko.util.StrUtil;

import java.util.List;

import javax.swing.JComboBox;

/** A combo of the node names a step can go on at. */
public class NodeListDropdown extends JComboBox<String> {
	private boolean allowEmpty = true;

	public NodeListDropdown(List<String> nodes) {
		if (nodes != null) {
			setList(nodes);
		}
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	/** With a property allowed, any name, such as {{NEXT}}, may be typed in. */
	public void setAllowProperty(boolean allowProperty) {
		setEditable(allowProperty);
	}

	public void setList(List<String> nodes) {
		removeAllItems();
		if (allowEmpty) {
			addItem("");
		}
		for (String node : nodes) {
			addItem(node);
		}
	}

	public void setCurrentNodeName(String name) {
		setSelectedItem(name);
	}

	public String getCurrentNodeName() {
		Object node = isEditable() ? getEditor().getItem() : getSelectedItem();
		return node == null ? null : node.toString();
	}

	/** @return the chosen node's name, null while none is chosen */
	public String getCurrentNode() {
		String name = getCurrentNodeName();
		return StrUtil.isEmpty(name) ? null : name;
	}
}
