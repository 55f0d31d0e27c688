/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.editor;

import com.itko.lisa.test.TestNode;

/** A step as the editor sees it: its test case, and the response of its last try in the editor. */
public abstract class TestNodeInfo {
	private TestCaseInfo testCaseInfo;
	private Object ret;

	public abstract TestNode getStep();

	public String getName() {
		return getStep().getName();
	}

	public TestCaseInfo getTestCaseInfo() {
		return testCaseInfo;
	}

	public void setTestCaseInfo(TestCaseInfo testCaseInfo) {
		this.testCaseInfo = testCaseInfo;
	}

	public Object getRet() {
		return ret;
	}

	public void setRet(Object ret) {
		this.ret = ret;
	}
}
