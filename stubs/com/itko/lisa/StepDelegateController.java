/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa;

import com.itko.lisa.editor.TestNodeInfo;
import com.itko.lisa.test.TestNode;

import javax.swing.Icon;

/** The controller of one step: it makes the step once, and names its editor, help and icons. */
public abstract class StepDelegateController<T extends TestNode> extends TestNodeInfo {
	private T step;

	@Override
	public T getStep() {
		if (step == null) {
			step = createImpl();
		}
		return step;
	}

	protected abstract T createImpl();

	public abstract String getEditorName();

	public abstract String getHelpString();

	public abstract String getToolTipText();

	public abstract Icon getSmallIcon();

	public abstract Icon getLargeIcon();
}
