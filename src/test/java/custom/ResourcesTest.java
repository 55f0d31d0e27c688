/*
 * Checks the plug-in's text lookup: a key under TCPModule's prefix gives its text and an unknown
 * key comes back unchanged, a wrapper over a registered test bundle fills placeholders, gathers
 * numbered keys and reads booleans, and TCPModule.main prints the step description.
 */
package custom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ResourcesTest {
	/**
	 * Built once for the class; the wrapper gets the name "test" when register returns non-null,
	 * and an empty name otherwise.
	 */
	static final Resources.Wrapper test = new Resources.Wrapper(
		new Resources().register("test", "custom.teststrings") != null ? "test" : "");

	@Test
	void pluginKeysGiveTheirTextAndUnknownKeysComeBack() {
		assertEquals("TCP Step", TCPModule.resources.get("tcp.step.name"));
		assertEquals("tcp.no.such.key", TCPModule.resources.get("tcp.no.such.key"));
		assertEquals("TCP Step", Resources.get(TCPModule.KEY_PREFIX + "tcp.step.name"));
		assertEquals(TCPModule.KEY_PREFIX + "tcp.no.such.key", Resources.get(TCPModule.KEY_PREFIX + "tcp.no.such.key"));
		assertEquals("no.module", Resources.get("no.module"));
		assertEquals("x", Resources.get("unregistered", "x"));
	}

	@Test
	void substitutesNumberedAndBooleanKeys() {
		assertEquals("Hello you, from TCP", test.get("greeting", "you", "TCP"));
		// The three "line." values are expected in order, keeping an empty one and a leading
		// space.
		assertArrayEquals(new String[] { "first", "", " indented" }, test.getAll("line."));
		assertTrue(test.getBoolean("flag.on"));
		assertFalse(test.getBoolean("flag.off"));
		assertFalse(test.getBoolean("flag.missing"));
	}

	@Test
	void moduleMainPrintsTheDescription() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes main's output reach the buffer at once, and the finally puts System.out
		// back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TCPModule.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(TCPModule.resources.get("tcp.step.description"), printed.toString().trim());
	}
}
