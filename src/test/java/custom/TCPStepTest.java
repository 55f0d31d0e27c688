/*
 * Runs the TCP step in LisaHost over a temporary test case: it sends a request with properties
 * filled in and takes the reply, goes on at onError when the connection is refused, rejects
 * incomplete steps, writes and reads back its XML with the password kept out of plain text, and
 * speaks TLS with the test keystore. testCase and KEYSTORE are also used by Peer and
 * TCPStepEditorTest.
 */
package custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;

import example.LisaHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class TCPStepTest {
	/**
	 * A relative File resolves against the working folder, so the tests must run from the project
	 * root to find the keystore.
	 */
	static final String KEYSTORE = new File("src/test/resources/custom/test.p12").getAbsolutePath();

	@TempDir
	Path dir;

	/** A test-case file of one TCP step with these children, and a second step to go on at. */
	static File testCase(Path dir, String children) throws Exception {
		// Each call overwrites case.xml in the given folder; the second step, "cleanup", gives
		// onError a node it can name.
		return Files.writeString(dir.resolve("case.xml"), "<TestCase><Step name=\"tcp\" type=\"custom.TCPStep\">" + children
			+ "</Step><Step name=\"cleanup\" type=\"custom.TCPStep\"/></TestCase>").toFile();
	}

	/**
	 * State entries take the form "NAME=value", and the test case runs once before the host is
	 * returned.
	 */
	LisaHost run(String children, String... state) throws Exception {
		LisaHost host = new LisaHost(testCase(dir, children), state);
		host.run();
		return host;
	}

	@Test
	void sendsTheRequestAndTakesTheReply() throws Exception {
		try (Peer peer = new Peer()) {
			TestExec te = run("<host>{{HOST}}</host><port>{{PORT}}</port><RequestBody>line one\n{{WHO}} {{UNKNOWN}}</RequestBody>"
				+ "<onError>cleanup</onError>", "HOST=localhost", "PORT=" + peer.port(), "WHO=me").testExec;
			// The line break in the request is dropped, so "line one" and "me" run together;
			// {{WHO}} becomes "me" and the unknown property stays as written.
			assertEquals("line oneme {{UNKNOWN}}", peer.received());
			// The last response holds both parts of Peer's answer, "reply:" and then the line.
			assertEquals("reply:line oneme {{UNKNOWN}}", te.getLastResponse());
			// After success the step names no next node.
			assertNull(te.getNextNode());
		}
	}

	@Test
	void failureGoesOnAtOnError() throws Exception {
		// Nothing listens on the free port, so the connection is refused and the run goes on at
		// "cleanup".
		TestExec te = run("<host>localhost</host><port>" + Peer.freePort() + "</port><RequestBody>x</RequestBody><onError>cleanup</onError>").testExec;
		assertEquals("cleanup", te.getNextNode());
		// exceptionToString builds the text as type, then the node in brackets, then "failed: "
		// and the message.
		assertTrue(te.getLastResponse().toString().startsWith("TCP Step [tcp] failed: Connection refused"), te.getLastResponse().toString());
	}

	@Test
	void invalidStepsAreRejected() {
		// An empty host, a non-numeric port and a missing onError must each be rejected when
		// LisaHost loads the file, all with the same message.
		for (String children : new String[] { "<host></host><port>1</port><onError>fail</onError>",
			"<host>h</host><port>x</port><onError>fail</onError>", "<host>h</host><port>1</port>" }) {
			TestDefException e = assertThrows(TestDefException.class, () -> new LisaHost(testCase(dir, children)));
			assertEquals(TCPModule.resources.get("tcp.validate.message"), e.getMessage());
		}
	}

	@Test
	void savedStepReadsBackTheSame() throws Exception {
		TCPStep step = new TCPStep();
		// Host and request carry XML special characters, so writeSubXML must escape them for the
		// parse to give them back unchanged.
		step.setHost("h & <co>");
		step.setPort("7001");
		step.setRequest("<req a=\"1\">&amp;</req>");
		step.setOnError("cleanup");
		step.setUseSSL(true);
		step.setSSLKeystoreFile("{{PROJECT_DIR}}/ks.p12");
		step.setSSLKeystorePW("pa55word");
		StringWriter xml = new StringWriter();
		PrintWriter pw = new PrintWriter(xml);
		pw.print("<Step>");
		step.writeSubXML(pw);
		pw.print("</Step>");
		pw.flush();
		// The password is kept out of plain text here, yet initialize must restore it from the
		// same XML.
		assertFalse(xml.toString().contains("pa55word"));

		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		TCPStep read = new TCPStep();
		// initialize gets a null first argument and reads every field from the parsed Step
		// element.
		read.initialize(null, element);
		assertEquals("h & <co>", read.getHost());
		assertEquals("7001", read.getPort());
		assertEquals("<req a=\"1\">&amp;</req>", read.getRequest());
		assertEquals("cleanup", read.getOnError());
		assertTrue(read.isUseSSL());
		assertEquals("{{PROJECT_DIR}}/ks.p12", read.getSSLKeystoreFile());
		assertEquals("pa55word", read.getSSLKeystorePW());
	}

	@Test
	void usesTlsWithTheKeystore() throws Exception {
		try (Peer peer = Peer.tls()) {
			// The step is given the same keystore and password that Peer.tls uses for its server
			// socket.
			TestExec te = run("<host>localhost</host><port>" + peer.port() + "</port><RequestBody>secret</RequestBody>"
				+ "<onError>fail</onError><useSSL>true</useSSL><sslKeystoreFile>" + KEYSTORE
				+ "</sslKeystoreFile><sslKeystorePW>secret1</sslKeystorePW>").testExec;
			assertEquals("secret", peer.received());
			assertEquals("reply:secret", te.getLastResponse());
		}
	}
}
