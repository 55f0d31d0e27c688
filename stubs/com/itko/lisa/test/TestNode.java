/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.test;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/** A step of a test case: read from its XML element, written back, and run. */
public abstract class TestNode {
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract String getTypeName();

	public abstract void initialize(TestCase test, Element node) throws TestDefException;

	/** Writes the step's children, the ones that initialize reads. */
	public abstract void writeSubXML(PrintWriter pw);

	public abstract void execute(TestExec ts) throws TestRunException;
}
