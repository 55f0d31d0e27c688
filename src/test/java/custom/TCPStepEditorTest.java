/*
 * Opens the TCP step's editor through LisaHost over a temporary test-case file and drives it on
 * the event thread: it shows and saves the step's fields, rejects a bad host, port or onError
 * node, tests the connection and executes the request against a Peer, and handles the SSL fields
 * with keystore browse and verify. Clicks that open a modal dialog go through later, so the test
 * thread stays free to wait for that dialog with message or Gui.dialog and close it.
 */
package custom;

import static custom.Gui.button;
import static custom.Gui.find;
import static custom.Gui.findAll;
import static custom.Gui.later;
import static custom.Gui.message;
import static custom.Gui.onEdt;
import static custom.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itko.lisa.editor.NodeListDropdown;
import com.itko.lisa.gui.ViewResultMasterPanel;
import com.itko.util.netbeans.NetBeansEditorPanel;
import com.itko.util.swing.PrefillCombo;

import example.LisaHost;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TCPStepEditorTest {
	@TempDir
	Path dir;
	File file;
	LisaHost host;
	JFrame frame;
	TCPStepEditor editor;
	PrefillCombo hostCB, portCB, keystore;
	NodeListDropdown onError;
	JCheckBox useSSL;
	JPasswordField password;

	/**
	 * The three PrefillCombo fields are taken in their order in the component tree as host, port
	 * and keystore, so a layout change that reorders them breaks every test here.
	 */
	void open(String children, String... state) throws Exception {
		file = TCPStepTest.testCase(dir, children);
		host = new LisaHost(file, state);
		onEdt(() -> frame = host.edit());
		editor = find(frame, TCPStepEditor.class);
		List<PrefillCombo> combos = findAll(editor, PrefillCombo.class);
		hostCB = combos.get(0);
		portCB = combos.get(1);
		keystore = combos.get(2);
		onError = find(editor, NodeListDropdown.class);
		useSSL = find(editor, JCheckBox.class);
		password = find(editor, JPasswordField.class);
	}

	void open(int port) throws Exception {
		// Host, port and request come from state properties, so the editor's actions must fill in
		// {{HOST}}, {{PORT}} and {{WHO}}; the peer is expected to receive "hi you".
		open("<host>{{HOST}}</host><port>{{PORT}}</port><RequestBody>hi {{WHO}}</RequestBody><onError>fail</onError>",
			"HOST=localhost", "PORT=" + port, "WHO=you");
	}

	@AfterEach
	void close() throws Exception {
		onEdt(() -> frame.dispose());
	}

	@Test
	void displaysTheStepAndSavesItsEditsToTheFile() throws Exception {
		open("<host>h1</host><port>7001</port><RequestBody>body</RequestBody><onError>cleanup</onError><useSSL>true</useSSL>"
			+ "<sslKeystoreFile>ks.p12</sslKeystoreFile><sslKeystorePW>pw1</sslKeystorePW>");
		onEdt(() -> {
			assertEquals(host.controller.getEditorName(), frame.getTitle());
			assertEquals("h1", hostCB.getText());
			assertEquals("7001", portCB.getText());
			assertEquals("body", find(editor, NetBeansEditorPanel.class).getText());
			assertEquals("cleanup", onError.getCurrentNodeName());
			assertTrue(useSSL.isSelected() && keystore.isEnabled() && password.isEnabled());
			assertEquals("ks.p12", keystore.getText());
			assertEquals("pw1", new String(password.getPassword()));

			hostCB.setText("h2");
			portCB.setText("7002");
			find(editor, NetBeansEditorPanel.class).setText("body2");
			onError.setCurrentNodeName("abort");
			password.setText("pw2");
			// Closing the window is expected to save the edits and dispose the frame, which
			// isDisplayable confirms.
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			assertFalse(frame.isDisplayable());
		});
		// A fresh LisaHost reads the file again, so these checks see what was written rather than
		// the editor's objects.
		TCPStep saved = (TCPStep) new LisaHost(file).controller.getStep();
		assertEquals("h2", saved.getHost());
		assertEquals("7002", saved.getPort());
		assertEquals("body2", saved.getRequest());
		assertEquals("abort", saved.getOnError());
		// The keystore was not edited and must survive the save unchanged.
		assertEquals("ks.p12", saved.getSSLKeystoreFile());
		assertEquals("pw2", saved.getSSLKeystorePW());
		// The new password comes back from the step but must not appear as plain text in the file.
		assertFalse(Files.readString(file.toPath()).contains("pw2"));
	}

	@Test
	void checksHostPortAndOnErrorBeforeConnectingOrClosing() throws Exception {
		open(Peer.freePort());
		onEdt(() -> {
			hostCB.setText("");
			// Each message is checked with the other fields valid: first an empty host, then an
			// empty onError node.
			assertEquals(TCPModule.resources.get("tcp.validateHost.message"), editor.isEditorValid());
			hostCB.setText("localhost");
			onError.setCurrentNodeName("");
			assertEquals(TCPModule.resources.get("tcp.onErrorleve.message"), editor.isEditorValid());
			onError.setCurrentNodeName("fail");
			// A non-numeric port is then tried on three paths, Test connection, Execute and
			// closing the window, and each must show the port message.
			portCB.setText("x");
		});
		// Clicked later so the modal dialog doesn't block the test thread; message waits for the
		// dialog, reads it and disposes it.
		later(() -> button(editor, "Test connection").doClick());
		assertEquals(TCPModule.resources.get("tcp.validatePort.message"), message());
		later(() -> button(editor, "Execute").doClick());
		assertEquals(TCPModule.resources.get("tcp.validatePort.message"), message());
		later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals(TCPModule.resources.get("tcp.validatePort.message"), message());
		// The close was refused, so the frame must still be showing.
		onEdt(() -> assertTrue(frame.isShowing()));
	}

	@Test
	void testsTheConnection() throws Exception {
		try (Peer peer = new Peer()) {
			open(peer.port());
			later(() -> button(editor, "Test connection").doClick());
			assertEquals(TCPModule.resources.get("tcp.isConnectiontrue.message"), message());
		}
		// Once the peer has closed its server, a fresh free port has nothing listening, so the
		// same click gives a refusal.
		onEdt(() -> portCB.setText("" + Peer.freePort()));
		later(() -> button(editor, "Test connection").doClick());
		assertTrue(message().contains("Connection refused"));
	}

	@Test
	void executesTheRequestAndKeepsTheResponse() throws Exception {
		try (Peer peer = new Peer()) {
			open(peer.port());
			onEdt(() -> {
				// null means the opened step is valid before Execute runs.
				assertNull(editor.isEditorValid());
				button(editor, "Execute").doClick();
			});
			assertEquals("hi you", peer.received());
			onEdt(() -> {
				// The area must hold both parts of Peer's answer, "reply:" and the line it sends
				// 200 ms later.
				assertEquals("reply:hi you", find(find(editor, ViewResultMasterPanel.class), JTextArea.class).getText());
				editor.save();
			});
			// After save, the editor's last response is expected as the response of node "tcp" in
			// the host's TestExec.
			assertEquals("reply:hi you", host.testExec.getNodeResponse("tcp"));
		}
	}

	@Test
	void sslFieldsFollowTheCheckboxAndVerifyTheKeystore() throws Exception {
		// The copy sits under the test folder so that the chosen path can be rewritten with the
		// {{PROJECT_DIR}} property.
		File ks = Files.copy(Path.of(TCPStepTest.KEYSTORE), dir.resolve("ks.p12")).toFile();
		// Port 1 is replaced with the TLS peer's port before anything connects.
		open(1);
		onEdt(() -> {
			useSSL.doClick();
			assertTrue(keystore.isEnabled() && button(editor, "Browse...").isEnabled() && password.isEnabled()
				&& button(editor, "Verify").isEnabled());
		});
		later(() -> button(editor, "Browse...").doClick());
		// Gui.dialog waits for the chooser's modal dialog, and approveSelection closes it.
		JFileChooser chooser = find(Gui.dialog(), JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(ks);
			chooser.approveSelection();
		});
		waitFor(() -> !keystore.getText().isEmpty());
		// convertPathToPropertyString turns the chosen path into {{PROJECT_DIR}}/ks.p12, and
		// parseInState turns it back into the file's full path.
		assertEquals("{{PROJECT_DIR}}" + File.separator + "ks.p12", keystore.getText());
		assertEquals(ks.getCanonicalPath(), host.testExec.parseInState(keystore.getText()));

		onEdt(() -> password.setText("secret1"));
		later(() -> button(editor, "Verify").doClick());
		// The verify listener loads the keystore with the typed password and counts its entries;
		// the test keystore holds one.
		assertEquals("The keystore holds 1 entries.", message());
		// The peer's TLS server uses the same keystore and password, so Execute must connect over
		// TLS with the editor's SSL fields.
		try (Peer peer = Peer.tls()) {
			onEdt(() -> {
				portCB.setText("" + peer.port());
				button(editor, "Execute").doClick();
			});
			assertEquals("hi you", peer.received());
		}
		onEdt(() -> password.setText("wrong"));
		later(() -> button(editor, "Verify").doClick());
		// A wrong password makes the keystore load fail, so errorMsg reports it.
		assertTrue(message().startsWith("The keystore can't be loaded"));

		onEdt(() -> {
			// Unticking must disable the SSL fields and also clear the keystore and password.
			useSSL.doClick();
			assertTrue(!keystore.isEnabled() && !password.isEnabled() && !button(editor, "Verify").isEnabled());
			assertEquals("", keystore.getText());
			assertEquals("", new String(password.getPassword()));
		});
	}
}
