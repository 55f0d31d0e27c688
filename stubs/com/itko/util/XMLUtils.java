/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtils {
	public static String findChildGetItsText(Element e, String tag) {
		return findChildGetItsText(e, tag, null);
	}

	/** The text of e's first child element named tag, or def where there is none. */
	public static String findChildGetItsText(Element e, String tag, String def) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return def;
	}

	/** Writes value, XML-escaped, as the text of a tag element; nothing when value is null. */
	public static void streamTagAndChild(PrintWriter pw, String tag, String value) {
		if (value != null) {
			pw.println("<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">");
		}
	}

	/** Writes value Base64-encoded under encTag: that keeps it out of clear text, but it is not encryption. */
	public static void streamTagAndEncryptedChild(PrintWriter pw, String encTag, String plainTag, String value) {
		if (value != null) {
			streamTagAndChild(pw, encTag, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
		}
	}

	/** Reads back what streamTagAndEncryptedChild wrote, or else the text of plainTag. */
	public static String findEncryptedChildGetItsText(Element e, String encTag, String plainTag) {
		String encoded = findChildGetItsText(e, encTag);
		if (encoded == null) {
			return findChildGetItsText(e, plainTag);
		}
		return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
	}
}
