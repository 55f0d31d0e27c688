/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.editor;

import javax.swing.JPanel;

/** A step's editor: the host sets its controller, calls display(), and on leaving isEditorValid() then save(). */
public abstract class CustomEditor extends JPanel {
	private TestNodeInfo controller;

	public TestNodeInfo getController() {
		return controller;
	}

	public void setController(TestNodeInfo controller) {
		this.controller = controller;
	}

	public abstract void display();

	public abstract void save();

	/** @return null, or why the edited values can't be saved */
	public abstract String isEditorValid();
}
