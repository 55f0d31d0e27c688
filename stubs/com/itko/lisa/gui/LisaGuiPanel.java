/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.gui;

import com.itko.util.swing.panels.ProcessingCallback;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LisaGuiPanel {
	public static void infoMsg(Component owner, String title, String msg) {
		JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void errorMsg(Component owner, String title, String msg, Throwable t) {
		JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Runs the callback on the caller's thread and rethrows what it throws: no dialog is shown, so none is cancelled. */
	public static void doProcessingDialog(String name, Component owner, String text, ProcessingCallback callback,
		boolean b) throws Throwable {
		callback.doCallback(null);
	}
}
