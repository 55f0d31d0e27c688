/*
 * Drives the TCP_Client window against a local Peer: it connects, sends a line, sees the reply and
 * the disconnect, falls back to port 36000 on a bad port, and loads, resets and fails to load a
 * template. Field changes and clicks run through onEdt, and waitFor polls for results that arrive
 * later.
 */
package custom;

import static custom.Gui.onEdt;
import static custom.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TCPClientTest {
	TCP_Client client = new TCP_Client();

	@AfterEach
	void close() throws Exception {
		// Each test makes its own client, so its window is disposed on the event thread after each
		// one.
		onEdt(() -> client.dispose());
	}

	String response() {
		return client.responseText.getText();
	}

	@Test
	void sendsCommandAndShowsReply() throws Exception {
		try (Peer peer = new Peer()) {
			onEdt(() -> {
				client.portField.setText("" + peer.port());
				client.connect.doClick();
			});
			waitFor(() -> client.send.isEnabled());
			onEdt(() -> {
				// The newline ends the line that Peer reads with readLine, so it receives "hello"
				// without it.
				client.cmdText.setText("hello\n");
				client.send.doClick();
			});
			assertEquals("hello", peer.received());
			waitFor(() -> response().contains("reply:hello"));
			onEdt(() -> client.disconnect.doClick());
			waitFor(() -> response().contains("Disconnected") && client.connect.isEnabled() && !client.send.isEnabled());
		}
	}

	@Test
	void portThatIsNotANumberFallsBackToDefault() throws Exception {
		onEdt(() -> {
			client.portField.setText("x1");
			client.connect.doClick();
		});
		waitFor(() -> response().contains("Port field not a proper number.  Using 36000 instead"));
		// The wait ends with either button enabled, whether or not the connection to port 36000
		// succeeds.
		waitFor(() -> client.port == 36000 && (client.connect.isEnabled() || client.send.isEnabled()));
	}

	@Test
	void loadsTemplateAndResets(@TempDir Path dir) throws Exception {
		Path template = Files.writeString(dir.resolve("t.txt"), "<cmd>1</cmd>");
		onEdt(() -> {
			client.fileField.setText(template.toString());
			client.load.doClick();
			assertEquals("<cmd>1</cmd>", client.cmdText.getText());
			client.reset.doClick();
			assertEquals("", client.cmdText.getText());
			client.fileField.setText(dir + File.separator + "missing.txt");
			client.load.doClick();
		});
		waitFor(() -> response().contains("Template file could not be loaded"));
	}
}
