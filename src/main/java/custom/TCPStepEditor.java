/*
 * Provides the editor panel for a TCP test step: host, port, error-branch node, optional SSL
 * keystore settings and a request body, plus a response viewer. display() builds the widgets on
 * first use and loads them from the step, and save() writes them back. The Execute button sends
 * the request on a socket, reads the reply, stores it as the node's result and refreshes the
 * viewer. Test Connection only checks that a plain TCP connection to the host and port opens. Both
 * buttons resolve host and port through the test's state, so property references are expanded only
 * when used.
 */
package custom;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.dynexec.axis.WSS4JInfoEditor;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.NodeListDropdown;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.editor.TestNodeInfo;
import com.itko.lisa.gui.ClientUtils;
import com.itko.lisa.gui.LisaFrame;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.gui.LisaPrefs;
import com.itko.lisa.gui.ViewResultMasterPanel;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;
import com.itko.lisa.utils.ssl.VSESSLContext;
import com.itko.util.StrUtil;
import com.itko.util.netbeans.EditorType;
import com.itko.util.netbeans.NetBeansEditorPanel;
import com.itko.util.swing.Borders;
import com.itko.util.swing.GridPanel;
import com.itko.util.swing.PrefillCombo;
import com.itko.util.swing.layouts.ExpressionLayout;
import com.itko.util.swing.panels.BaselinePanel;
import com.itko.util.swing.panels.ProcessingCallback;
import com.itko.util.swing.panels.ProcessingDialogCancelledException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TCPStepEditor extends CustomEditor implements ActionListener {
	private static final long serialVersionUID = 3712570727399161347L;

	@NonNls
	private static Socket socket = null;

	public static final String CLASS = TCPStepEditor.class.getName();

	protected static Log cat = LogFactory.getLog(TCPStepEditor.class);
	/**
	 * Static, so every editor instance shares one chooser and it keeps the last selected file
	 * between uses.
	 */
	private static final JFileChooser keystoreFileChooser = new JFileChooser();

	private JPanel editor;
	private ViewResultMasterPanel results;
	private PrefillCombo hostCB;
	private PrefillCombo portCB;
	private NetBeansEditorPanel textArea = null;
	private NodeListDropdown onError;

	private JCheckBox useSSL;
	private PrefillCombo sslKeystoreFile;
	private JButton selectKeystoreFile;
	private JPasswordField sslKeystorePW;
	private JButton verifySSLInfo;

	/**
	 * Builds all editor widgets once; the cast at the verify button's listener needs the
	 * controller to already be a TCPStepController when this runs.
	 */
	private void setupEditor() {
		hostCB = new PrefillCombo(getClass().getName() + ".host", null, null, LisaPrefs.getLisaPrefsObj(), true, this);
		portCB = new PrefillCombo(getClass().getName() + ".port", null, null, LisaPrefs.getLisaPrefsObj(), true, this);
		onError = new NodeListDropdown(null);
		// isEditorValid rejects the step while no error node is chosen, so the dropdown must end
		// up holding a node.
		onError.setAllowEmpty(false);
		onError.setAllowProperty(true);

		JLabel keystoreFileLabel = new JLabel(TCPModule.resources.get("tcp.keyStore.label"), SwingConstants.RIGHT);
		JLabel keystorePWLabel = new JLabel(TCPModule.resources.get("tcp.KeyStorePwd.label"), SwingConstants.RIGHT);

		// setup() replaces this with a BorderLayout right after this method returns, and nothing
		// is added to this panel here, so this layout never lays anything out.
		setLayout(new ExpressionLayout());

		useSSL = new JCheckBox(TCPModule.resources.get("tcp.checkbox.label"));
		sslKeystoreFile = new PrefillCombo("WSS4JInfoEditor.keystoreFile", System.getProperties(), null, LisaPrefs.getLisaPrefsObj(), false, null);
		sslKeystoreFile.setWidth(16);
		selectKeystoreFile = new JButton(TCPModule.resources.get("tcp.btnKeystore.label"));
		selectKeystoreFile.setAutoscrolls(false);
		sslKeystorePW = new JPasswordField(14);
		verifySSLInfo = new JButton(TCPModule.resources.get("tcp.btnKeystoreverify.label"));
		verifySSLInfo.setAutoscrolls(false);

		useSSL.addActionListener(this);
		selectKeystoreFile.addActionListener(this);

		verifySSLInfo.addActionListener(new WSS4JInfoEditor.KeystoreVerifyActionListener(new WSS4JInfoEditor.KeystoreLog(),
			((TCPStepController) getController()).getTestCaseInfo().getTestExec(), sslKeystoreFile, sslKeystorePW));

		// All SSL fields start disabled; display() later calls updateSSLFieldAvailability to match
		// the step's stored SSL flag.
		sslKeystoreFile.setEnabled(false);
		selectKeystoreFile.setEnabled(false);
		sslKeystorePW.setEnabled(false);
		verifySSLInfo.setEnabled(false);

		JButton testConnect = new JButton(TCPModule.resources.get("tcp.btnConnection.label"));
		testConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testConnection();
			}
		});
		JButton rspButton = new JButton(TCPModule.resources.get("tcp.btnExecution.label"));

		rspButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				execute();
			}
		});

		GridPanel gp = new GridPanel();

		gp.add(TCPModule.resources.get("tcp.Host.label"), hostCB.getComponent());
		gp.add(TCPModule.resources.get("tcp.Port.label"), portCB.getComponent());
		gp.add(TCPModule.resources.get("tcp.onError.label"), onError);

		JPanel keyStorePanel = new BaselinePanel(new FlowLayout(FlowLayout.LEADING));
		JPanel verifyPanel = new BaselinePanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel buttonPanel = new BaselinePanel(new FlowLayout(FlowLayout.RIGHT));
		ClientUtils.LisaTitlePanel titlePanel = ClientUtils.getTitlePanel(
			TCPModule.resources.get("tcp.requestPanel.label"));
		JPanel sReqPanel = new JPanel(new BorderLayout());

		verifyPanel.add(keystoreFileLabel);
		verifyPanel.add(sslKeystoreFile.getComponent());
		verifyPanel.add(selectKeystoreFile);
		verifyPanel.add(keystorePWLabel);
		verifyPanel.add(sslKeystorePW);
		verifyPanel.add(verifySSLInfo);

		// Starts empty; display() fills it with the step's stored request.
		textArea = new NetBeansEditorPanel(EditorType.XML);
		textArea.setEditable(true);
		textArea.setText("");

		sReqPanel.add(titlePanel, BorderLayout.NORTH);
		sReqPanel.add(textArea, BorderLayout.CENTER);

		buttonPanel.add(testConnect);
		buttonPanel.add(rspButton, BorderLayout.WEST);

		gp.addSeparator();
		gp.add(useSSL);
		gp.add((Component) null, keyStorePanel);
		gp.addFullWidthComponent(verifyPanel);
		gp.addSeparator();
		gp.addFullWidthComponent(sReqPanel);
		gp.addSeparator();
		gp.addFullWidthComponent(buttonPanel);

		editor = new JPanel(new BorderLayout());
		editor.setBorder(Borders.createGroupBox(null));
		editor.add(gp.getPanel(), BorderLayout.CENTER);

	}

	/**
	 * Creates the viewer that shows the node's last response; execute() and display() both refresh
	 * it with setNodeInfo.
	 */
	private void setupResponseEditor() {
		results = new ViewResultMasterPanel(false, true);
		results.setToolTipText(TCPModule.resources.get("tcp.responsePanel.tooltip"));
		results.clearOldResult();
	}

	/**
	 * Sends the request and captures the reply under a processing dialog; the viewer is refreshed
	 * in the finally block whether the exchange works, fails or is cancelled.
	 */
	private void execute() {
		final TestNodeInfo ni = (TestNodeInfo) getController();
		TestCaseInfo tci = ni.getTestCaseInfo();
		final TestExec ts = tci.getTestExec();
		final String host = ts.parseInState(hostCB.getText());
		final String requestBody = ts.parseInState(textArea.getText());
		cat.info("Event is fired");
		// Checks the raw widget text, not the resolved values above, so a port such as {{PORT}}
		// passes here and is only checked when parsed below.
		String msg = isEditorValid();
		if (msg != null) {
			LisaGuiPanel.infoMsg(this, TCPModule.resources.get("tcp.ErrorMessage.label"), msg);
			return;
		}
		try {
			// Parsed inside the try, so a property that resolves to text such as "abc" raises
			// NumberFormatException and is shown by the Throwable handler.
			final int port = Integer.parseInt(ts.parseInState(portCB.getText()));
			LisaGuiPanel.doProcessingDialog(getName(), this, TCPModule.resources.get("tcp.processingDialog.label"),
				new ProcessingCallback() {
					public void doCallback(Object o) throws Throwable {
						cat.info("The TCP Connection URL IS:tcp://" + host + ":" + port);
						// With SSL selected the socket comes from an SSL context built from the
						// keystore path and password; otherwise a plain socket is opened.
						Socket socket = useSSL.isSelected() ? VSESSLContext.getSSLContext(ts, sslKeystoreFile.getText(),
							new String(sslKeystorePW.getPassword())).getSocketFactory().createSocket(host, port) : new Socket(host, port);
						cat.info("Just connected to " + socket.getRemoteSocketAddress());
						StringBuilder requestBuilder = new StringBuilder();
						String serverRequest = null;
						OutputStreamWriter toServer = new OutputStreamWriter(socket.getOutputStream());
						BufferedReader serverReqReader = new BufferedReader(new StringReader(requestBody));
						// Line breaks are dropped and one newline is added at the end, so a body
						// of "a\nb" is sent as "ab\n".
						while ((serverRequest = serverReqReader.readLine()) != null) {
							requestBuilder.append(serverRequest);
						}
						serverReqReader.close();
						toServer.write(requestBuilder.toString() + "\n");
						toServer.flush();
						cat.info("The Request is :" + requestBuilder.toString());
						// The reply becomes the node's return value, which the viewer in the
						// finally block displays.
						ni.setRet(readServerResponse(socket, ts, ni));
					}
				}, true);
		} catch (ProcessingDialogCancelledException can) {
			cat.info("User cancelled TCP connection/TCP Execution test.");
		} catch (Throwable tw) {
			cat.info("Error throwing");
			TestRunException tre = new TestRunException(tw.getMessage(), null);
			LisaGuiPanel
				.errorMsg(this, TCPModule.resources.get("tcp.ErrorMessage.label"), tw.getMessage(), tre);
		} finally {
			try {
				results.setNodeInfo(tci, ni);
			} catch (Throwable e) {
				cat.info("Error throwing in response");
				TestRunException tre = new TestRunException(e.getMessage(), null);
				LisaGuiPanel.errorMsg(this, TCPModule.resources.get("tcp.ErrorMessage.label"), e.getMessage(), tre);
			}
		}
	}

	/**
	 * Reads the reply in chunks of up to 2000 characters until end of stream, a read timeout or a
	 * socket error, and returns the joined text, or null if nothing arrived. For example, 4500
	 * characters followed by a close could arrive as 2000, 2000 and 500, then -1 ends the loop.
	 * Other exceptions are logged and the text gathered so far is returned. The socket is closed
	 * in every case.
	 */
	public String readServerResponse(final Socket socket, final TestExec ts, final TestNodeInfo ni) throws Exception {
		int size = 2000;
		char[] buf = new char[size];
		int len = 0;
		String message = null;
		try {
			InputStreamReader fromServer;
			fromServer = new InputStreamReader(socket.getInputStream());
			while (true) {
				try {
					// The first read waits under whatever timeout the socket already had; later
					// reads use READ_TIMEOUT.
					len = fromServer.read(buf, 0, size);
					if (len < 0) {
						return message;
					}
				} catch (InterruptedIOException e) {
					cat.debug("Timeout occurred during reception ??\n " + e);
					return message;
				} catch (SocketException e) {
					// A reset connection ends the response.
					return message;
				}
				message = message == null ? new String(buf, 0, len) : message + new String(buf, 0, len);
				cat.info("The output for the request is " + message);
				// Once data has arrived, a quiet gap longer than READ_TIMEOUT ends the reply
				// through the InterruptedIOException branch.
				socket.setSoTimeout(TCPStep.READ_TIMEOUT);
			}
		} catch (Exception e) {
			cat.debug("error occured while redaing response " + e);
		} finally {
			requestDisconnected(socket);
		}
		return message;
	}

	/**
	 * Closes the given socket if it is non-null; a close failure is logged and not thrown.
	 */
	public void requestDisconnected(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
				cat.info("Disconnected");
			}
		} catch (IOException e) {
			cat.debug("Could not close connection " + e);
		}
	}

	/**
	 * Always opens a plain Socket, even when SSL is selected, so this checks reachability only and
	 * not the SSL handshake. Any failure, including a port that resolves to a non-number, ends in
	 * an error dialog.
	 */
	private void testConnection() {
		TestNodeInfo ni = (TestNodeInfo) getController();
		TestCaseInfo tci = ni.getTestCaseInfo();
		TestExec ts = tci.getTestExec();
		String host = ts.parseInState(hostCB.getText());
		cat.info("Event is fired");
		String msg = isEditorValid();
		if (msg != null) {
			LisaGuiPanel.infoMsg(this, TCPModule.resources.get("tcp.ErrorMessage.label"), msg);
			return;
		}
		try {
			int port = Integer.parseInt(ts.parseInState(portCB.getText()));
			cat.info("The TCP Connection URL IS:tcp://" + host + ":" + port);
			Socket socket = new Socket(host, port);
			// The Socket constructor either connects or throws, so the success message shows
			// whenever construction succeeds.
			if (socket.isConnected()) {
				LisaGuiPanel.infoMsg(this, TCPModule.resources.get("tcp.isConnectionture.label"), TCPModule.resources
						.get("tcp.isConnectiontrue.message"));
			}
			// The socket is closed right away because only the connection itself is being tested.
			socket.close();
		} catch (Throwable tw) {
			TestRunException tre = new TestRunException(tw.getMessage(), null);
			LisaGuiPanel
				.errorMsg(this, TCPModule.resources.get("tcp.ErrorMessage.label"), tw.getMessage(), tre);
			cat.info("Error throwing");
		}
	}

	/**
	 * Builds the editor and response panels and stacks them, the editor above the results.
	 */
	private void setup() {

		setupEditor();
		setupResponseEditor();

		setLayout(new BorderLayout());
		add(editor, BorderLayout.NORTH);
		add(results, BorderLayout.CENTER);

	}

	/**
	 * hostCB stays null until setup() runs, so the widgets are built on the first call only; every
	 * call reloads them from the step.
	 */
	public void display() {
		if (hostCB == null) {
			setup();
		}
		TCPStepController ni = (TCPStepController) getController();
		TCPStep tcp = (TCPStep) ni.getStep();

		hostCB.setText(tcp.getHost());
		portCB.setText(tcp.getPort());
		textArea.setText(tcp.getRequest());
		// The node list is loaded before a current node name is chosen below.
		onError.setList(ni.getTestCaseInfo().getNodes());

		useSSL.setSelected(tcp.isUseSSL());
		sslKeystoreFile.setText(tcp.getSSLKeystoreFile());
		sslKeystorePW.setText(tcp.getSSLKeystorePW());
		// Runs after the SSL values are loaded, so when the step has SSL off the keystore path and
		// password just set are cleared again.
		updateSSLFieldAvailability();

		if (!StrUtil.isEmpty(tcp.getOnError())) {
			onError.setCurrentNodeName(tcp.getOnError());
		} else {
			// A step with no stored error node defaults to the node named "fail".
			onError.setCurrentNodeName("fail");
		}

		results.setNodeInfo(ni.getTestCaseInfo(), ni);
	}

	/**
	 * Returns null when the host, port and error node are acceptable, or else the message for the
	 * first problem. The port must be non-empty and either parse as an int or contain "{{": "8080"
	 * and "{{PORT}}" pass, "80a" fails.
	 */
	public String isEditorValid() {
		if (StrUtil.isEmpty(hostCB.getText())) {
			return TCPModule.resources.get("tcp.validateHost.message");
		}
		if (StrUtil.isEmpty(portCB.getText()) || !(isNumeric(portCB.getText()) || portCB.getText().contains("{{"))) {
			return TCPModule.resources.get("tcp.validatePort.message");
		}
		if (onError.getCurrentNode() == null) {
			return TCPModule.resources.get("tcp.onErrorleve.message");
		}
		return null;
	}

	/**
	 * True only when Integer.parseInt accepts the text, so "-1" passes, while null, "" and values
	 * beyond int range such as "99999999999" return false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Saves the node's current response into the test execution, then copies the raw widget text
	 * into the step, so property references are stored unexpanded.
	 */
	public void save() {
		TCPStepController ni = (TCPStepController) getController();
		TestExec te = ni.getTestCaseInfo().getTestExec();
		te.saveNodeResponse(ni.getName(), ni.getRet());
		TCPStep tcp = (TCPStep) ni.getStep();

		boolean useSSL = tcp.isUseSSL();

		tcp.setHost(hostCB.getText());
		tcp.setPort(portCB.getText());
		tcp.setRequest(textArea.getText());
		tcp.setOnError(onError.getCurrentNodeName());

		useSSL = this.useSSL.isSelected();
		// Keystore path and password are stored only while SSL is selected; otherwise both are
		// saved as null.
		String file = (useSSL ? sslKeystoreFile.getText() : null);
		tcp.setUseSSL(useSSL);
		tcp.setSSLKeystoreFile(file);
		tcp.setSSLKeystorePW(useSSL ? new String(sslKeystorePW.getPassword()) : null);
	}

	/**
	 * Lets the user pick a keystore file, starting from the combo's current path if it has one. A
	 * chosen regular file is stored as a property string relative to the project directory; if its
	 * canonical path cannot be read, the absolute path is stored instead. A cancelled dialog, or a
	 * selection that is not a regular file, leaves the combo as it was.
	 */
	static void promptForKeystoreFile(Component owner, PrefillCombo sslKeystoreFile) {
		String fileName = sslKeystoreFile.getText();
		if (!StrUtil.isEmpty(fileName)) {
			keystoreFileChooser.setSelectedFile(new File(fileName));
		}

		if (keystoreFileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			File file = keystoreFileChooser.getSelectedFile();
			if (file != null && file.isFile()) {
				try {
					fileName = file.getCanonicalPath();
					// Store the path relative to the project directory as a property string
					fileName = ProjectManager.convertPathToPropertyString(fileName,
						LisaFrame.getLisaMainPanel().getCurrentProject().getProjectDir().getCanonicalPath());
				} catch (IOException ioe) {
					fileName = file.getAbsolutePath();
				}
				sslKeystoreFile.setText(fileName);
			}
		}
	}

	/**
	 * Enables the SSL fields only while the checkbox is ticked, and clears the keystore path and
	 * password when it is not.
	 */
	private void updateSSLFieldAvailability() {

		boolean ssl = useSSL.isSelected();
		sslKeystoreFile.setEnabled(ssl);
		selectKeystoreFile.setEnabled(ssl);
		sslKeystorePW.setEnabled(ssl);
		verifySSLInfo.setEnabled(ssl);

		if (!ssl) {
			sslKeystoreFile.setSelectedItem(null);
			sslKeystorePW.setText(null);
		}
	}

	/**
	 * Handles only the SSL checkbox and the keystore browse button; events from any other source
	 * are ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == useSSL) {
			updateSSLFieldAvailability();
		} else if (source == selectKeystoreFile) {
			promptForKeystoreFile(this, sslKeystoreFile);
		}
	}

}
