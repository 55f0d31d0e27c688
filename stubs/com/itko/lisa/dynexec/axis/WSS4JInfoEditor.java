/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.dynexec.axis;

import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.test.TestExec;
import com.itko.util.swing.PrefillCombo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.KeyStore;

import javax.swing.JPasswordField;

public class WSS4JInfoEditor {
	/** Where a verification's findings go; here they are shown in a message dialog. */
	public static class KeystoreLog {
	}

	/** On a click, loads the keystore with the password and says how many entries it holds, or why it can't. */
	public static class KeystoreVerifyActionListener implements ActionListener {
		private final TestExec testExec;
		private final PrefillCombo keystoreFile;
		private final JPasswordField password;

		public KeystoreVerifyActionListener(KeystoreLog log, TestExec testExec, PrefillCombo keystoreFile,
			JPasswordField password) {
			this.testExec = testExec;
			this.keystoreFile = keystoreFile;
			this.password = password;
		}

		public void actionPerformed(ActionEvent e) {
			Component owner = (Component) e.getSource();
			try {
				File file = new File(testExec.parseInState(keystoreFile.getText()));
				KeyStore keyStore = KeyStore.getInstance(file, password.getPassword());
				LisaGuiPanel.infoMsg(owner, "Keystore", "The keystore holds " + keyStore.size() + " entries.");
			} catch (Exception ex) {
				LisaGuiPanel.errorMsg(owner, "Keystore", "The keystore can't be loaded: " + ex, ex);
			}
		}
	}
}
