/*
 * Does the LISA host's part for this plug-in, as an example (see README); it is not LISA.
 *   run FILE [NAME=VALUE ...]   runs the first step of the test-case file FILE and prints its response
 */
package example;

import com.itko.lisa.StepDelegateController;
import com.itko.lisa.annotations.Step;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LisaHost {
	public final TestExec testExec = new TestExec();
	public final StepDelegateController<?> controller;
	private final Step annotation;
	private final File file;
	private final Document doc;
	private final Element element;

	/** Loads the first step of the test-case file, through the controller that its type's @Step names. */
	public LisaHost(File file, String... state) throws Exception {
		this.file = file;
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList steps = doc.getElementsByTagName("Step");
		element = (Element) steps.item(0);
		annotation = Class.forName(element.getAttribute("type")).getAnnotation(Step.class);
		controller = (StepDelegateController<?>) Class.forName(annotation.controller()).getConstructor().newInstance();

		testExec.setStateValue(ProjectManager.PROJECT_DIR, file.getAbsoluteFile().getParentFile().getCanonicalPath());
		for (String pair : state) {
			testExec.setStateValue(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		List<String> nodes = new ArrayList<String>();
		for (int i = 0; i < steps.getLength(); i++) {
			nodes.add(((Element) steps.item(i)).getAttribute("name"));
		}
		nodes.add("fail");
		nodes.add("abort");
		controller.setTestCaseInfo(new TestCaseInfo(testExec, nodes));

		controller.getStep().setName(element.getAttribute("name"));
		controller.getStep().initialize(new TestCase(), element);
	}

	public void run() throws TestRunException {
		controller.getStep().execute(testExec);
		System.out.println(testExec.getLastResponse());
		if (testExec.getNextNode() != null) {
			System.out.println("Next step: " + testExec.getNextNode());
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2 || !args[0].equals("run")) {
			System.err.println("usage: LisaHost run FILE [NAME=VALUE ...]");
			System.exit(2);
		}
		LisaHost host = null;
		try {
			host = new LisaHost(new File(args[1]), Arrays.copyOfRange(args, 2, args.length));
		} catch (TestDefException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		host.run();
	}
}
