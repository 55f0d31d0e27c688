/*
 * Does the LISA host's part for this plug-in, as an example (see README); it is not LISA.
 *   run FILE [NAME=VALUE ...]   runs the first step of the test-case file FILE and prints its response
 *   edit FILE [NAME=VALUE ...]  shows that step's editor; closing the window saves the step back to FILE
 */
package example;

import com.itko.lisa.StepDelegateController;
import com.itko.lisa.annotations.Step;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.gui.LisaFrame;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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

	/** Shows the editor that @Step names; closing its window saves the step once the editor finds it valid. */
	public JFrame edit() throws Exception {
		LisaFrame.getLisaMainPanel().getCurrentProject().setProjectDir(file.getAbsoluteFile().getParentFile());
		CustomEditor editor = (CustomEditor) Class.forName(annotation.editor()).getConstructor().newInstance();
		editor.setController(controller);
		editor.display();
		JFrame frame = new JFrame(controller.getEditorName());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				String msg = editor.isEditorValid();
				if (msg != null) {
					LisaGuiPanel.infoMsg(frame, controller.getEditorName(), msg);
					return;
				}
				editor.save();
				try {
					save();
					frame.dispose();
				} catch (Exception ex) {
					LisaGuiPanel.errorMsg(frame, controller.getEditorName(), ex.toString(), ex);
				}
			}
		});
		frame.add(editor);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/** Writes the step's XML (writeSubXML) into its element, and the test case back to its file. */
	private void save() throws Exception {
		StringWriter xml = new StringWriter();
		PrintWriter pw = new PrintWriter(xml);
		pw.println("<Step>");
		controller.getStep().writeSubXML(pw);
		pw.print("</Step>");
		pw.flush();
		Element saved = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement();
		while (element.hasChildNodes()) {
			element.removeChild(element.getFirstChild());
		}
		for (Node n = saved.getFirstChild(); n != null; n = n.getNextSibling()) {
			element.appendChild(doc.importNode(n, true));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2 || !args[0].matches("run|edit")) {
			System.err.println("usage: LisaHost run|edit FILE [NAME=VALUE ...]");
			System.exit(2);
		}
		LisaHost host = null;
		try {
			host = new LisaHost(new File(args[1]), Arrays.copyOfRange(args, 2, args.length));
		} catch (TestDefException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		if (args[0].equals("run")) {
			host.run();
		} else {
			LisaHost edited = host;
			EventQueue.invokeLater(() -> {
				try {
					edited.edit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}
	}
}
