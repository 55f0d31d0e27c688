/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.editor;

import com.itko.lisa.test.TestExec;

import java.util.List;

public class TestCaseInfo {
	private final TestExec testExec;
	private final List<String> nodes;

	/** nodes: the names that a step can go on at. */
	public TestCaseInfo(TestExec testExec, List<String> nodes) {
		this.testExec = testExec;
		this.nodes = nodes;
	}

	public TestExec getTestExec() {
		return testExec;
	}

	public List<String> getNodes() {
		return nodes;
	}
}
