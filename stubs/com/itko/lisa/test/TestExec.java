/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.test;

import com.itko.util.StrUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A running test: its state of named properties, the last response and the node to go on at. */
public class TestExec {
	private static final Pattern PROPERTY = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

	private final Map<String, Object> state = new HashMap<String, Object>();
	private final Map<String, Object> nodeResponses = new HashMap<String, Object>();
	private Object lastResponse;
	private String nextNode;

	public void setStateValue(String name, Object value) {
		state.put(name, value);
	}

	/** Replaces each {{NAME}} with its value in the state; an unknown one stays as it is. */
	public String parseInState(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = PROPERTY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = state.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : String.valueOf(value)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public Object getLastResponse() {
		return lastResponse;
	}

	public void setLastResponse(Object response) {
		lastResponse = response;
	}

	public String getNextNode() {
		return nextNode;
	}

	public void setNextNode(String node) {
		nextNode = node;
	}

	public void raiseEvent(int id, String node, String text) {
		raiseEvent(id, node, text, false);
	}

	public void raiseEvent(int id, String node, String text, boolean b) {
		System.out.println("event " + id + " [" + node + "] " + text);
	}

	public void saveNodeResponse(String node, Object response) {
		nodeResponses.put(node, response);
	}

	public Object getNodeResponse(String node) {
		return nodeResponses.get(node);
	}

	public static boolean convertStateBoolean(String value, boolean def) {
		return StrUtil.safeBooleanValue(value, def);
	}
}
