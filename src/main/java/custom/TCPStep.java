/*
 * Defines a test step that opens a TCP socket, optionally over SSL, sends one request line and
 * returns the text the server sends back as the step's response. initialize reads the host, port,
 * request body, error target and SSL settings from the test definition XML and validates them;
 * writeSubXML writes the same child elements back. At run time, execute calls doNodeLogic, which
 * resolves property references in the fields, writes the request and reads until end of stream, a
 * socket error or a quiet pause. Any exception becomes an error event and sends the test to the
 * node named by onError.
 */
package custom;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.annotations.Step;
import com.itko.lisa.model.StepWithErrorHandler;
import com.itko.lisa.test.LisaException;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestNode;
import com.itko.lisa.test.TestRunException;
import com.itko.lisa.utils.ssl.VSESSLContext;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * The controller and editor are named as strings, and the display texts come from TCPModule's
 * bundle through these keys.
 */
@Step(nameKey = "tcp.step.name", moduleKey = TCPModule.KEY, category = "TCP", controller = "custom.TCPStepController", descriptionKey = "tcp.step.description", editor = "custom.TCPStepEditor", iconLarge = "icon.tctree.custjavanode.lg", iconSmall = "icon.tctree.custjavanode")
public class TCPStep extends TestNode implements StepWithErrorHandler {

    public static final String DEFAULT_STEP_NAME = "TCP Step";
    protected static Log log = LogFactory.getLog("custom.TCPStep");

    @NonNls
    private static final String HOST = "host";
    @NonNls
    private static final String PORT = "port";
    @NonNls
    private static final String REQUESTBODY = "RequestBody";
    @NonNls
    private static final String PORT_DEFAULT = "80";
    @NonNls
    private static final String ERROR_NODE="onError";
    /** How long a read waits for more of a response once a part of it came, in ms; a quiet server ends it. */
    static final int READ_TIMEOUT = 1000;
    private String host;
    /**
     * The port is kept as text so it can hold a property reference resolved at run time.
     */
    private String port = PORT_DEFAULT;
    private String RequestBody;
    /**
     * Holds the name of the node to run next when execution fails. initialize replaces this
     * default with the XML value.
     */
    private String onError = "abort";
    private boolean useSSL;
    private String sslKeystoreFile;
    private String sslKeystorePW;

    public String getTypeName() {
        return TCPModule.resources.get("tcp.step.name");
    }


    protected boolean getXMLBool(Element e, String tag, boolean def) {
        return TestExec.convertStateBoolean(XMLUtils.findChildGetItsText(e, tag), def);
    }


    @Override
    public void initialize(TestCase test, org.w3c.dom.Element node) throws TestDefException {
        host = XMLUtils.findChildGetItsText(node, HOST);
        port = XMLUtils.findChildGetItsText(node, PORT, PORT_DEFAULT);
        RequestBody = XMLUtils.findChildGetItsText(node, REQUESTBODY);
        onError = XMLUtils.findChildGetItsText(node, ERROR_NODE);
        setUseSSL(StrUtil.safeBooleanValue(XMLUtils.findChildGetItsText(node, "useSSL"), false));
        setSSLKeystoreFile(XMLUtils.findChildGetItsText(node, "sslKeystoreFile"));
        setSSLKeystorePW(XMLUtils.findEncryptedChildGetItsText(node, "sslKeystorePWEnc", "sslKeystorePW"));
        // A port passes if it parses as an int or contains "{{", meaning a reference resolved at
        // run time. A host or onError that is empty fails validation.
        if (StrUtil.isEmpty(host) || !(isNumeric(port) || port.contains("{{")) || StrUtil.isEmpty(onError)) {
            throw new TestDefException(TCPModule.resources.get("tcp.validate.message"), null);
        }
    }

    /**
     * Uses Integer.parseInt, so "8080" passes, while " 80" and values beyond int range fail. The
     * port range is not checked.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    @Override
    public void writeSubXML(PrintWriter pw) {
        XMLUtils.streamTagAndChild(pw, HOST, host);
        XMLUtils.streamTagAndChild(pw, PORT, port);
        XMLUtils.streamTagAndChild(pw, REQUESTBODY, RequestBody);
        XMLUtils.streamTagAndChild(pw, ERROR_NODE, onError);
        XMLUtils.streamTagAndChild(pw, "useSSL", String.valueOf(isUseSSL()));
        XMLUtils.streamTagAndChild(pw, "sslKeystoreFile", sslKeystoreFile);
        XMLUtils.streamTagAndEncryptedChild(pw, "sslKeystorePWEnc", "sslKeystorePW", sslKeystorePW);	
    }


    public void execute(TestExec ts) throws TestRunException {

        log.info("Eexutiing In ITR MODE");

        try {
            // The response may be null when the server closes or goes quiet before sending
            // anything.
            ts.setLastResponse(doNodeLogic(ts));
        } catch (Exception ioe) {
            TestRunException tre = new TestRunException(ioe.getMessage(), null);
            String msg = LisaException.exceptionToString(getTypeName(), null, getName(), tre, true);
            ts.raiseEvent(20, getName(), msg);
            ts.setNextNode(onError);
            ts.setLastResponse(msg);
        }
    }

    /**
     *  Sends the request over TCP and reads the response.
     *
     * @param ts the test exec object
     * @return the response received from the server
     * @throws Exception if a terminal error occurs
     */
    public Object doNodeLogic(TestExec ts) throws Exception
    {
        String phost = ts.parseInState(host);
        // The port is parsed only after resolution, so a reference that does not resolve to an int
        // throws here and takes the onError path.
        int pport = Integer.parseInt(ts.parseInState(port));
        String Request = ts.parseInState(RequestBody);

        int size =2000;
        char buf[] = new char[size];
        int len = 0;
        String str = null;
        InputStreamReader fromServer=null;
        log.info("The TCP Connection URL IS:tcp://"+phost+":"+pport);
        ts.raiseEvent(22,name,"The TCP Connection URL IS:tcp://"+phost+":"+pport,false);
        // For SSL, the socket factory comes from a context built from the configured keystore file
        // and password.
        Socket socket = useSSL ? getSSLContext(ts).getSocketFactory().createSocket(phost, pport) : new Socket(phost, pport);
        StringBuilder requestBuilder = new StringBuilder();

        // The writer and reader use the platform default charset.
        OutputStreamWriter toServer = new OutputStreamWriter(socket.getOutputStream());

        fromServer = new InputStreamReader(socket.getInputStream());

        // The request lines are joined with no separator, and a single "\n" is appended when
        // writing. For example, "a\r\nb" is sent as "ab\n".
        BufferedReader serverReqReader = new BufferedReader (new StringReader(ts.parseInState(Request)));
        String serverRequest =null;
        while ((serverRequest = serverReqReader.readLine()) != null)
        {
            requestBuilder.append( serverRequest);
        }

        ts.raiseEvent(26,name,requestBuilder.toString(),false);

        serverReqReader.close();
        toServer.write(requestBuilder.toString()+"\n");
        toServer.flush();

        log.info("The Request is :"+requestBuilder.toString());

        try {
            fromServer = new InputStreamReader(socket.getInputStream());

            // The first read blocks with the socket's initial timeout. After each chunk,
            // READ_TIMEOUT applies, and a timeout is an InterruptedIOException, which ends the
            // loop with the text so far.
            while (true) {
                try {
                    if ((len=fromServer.read(buf, 0,size)) < 0)
                    { return str;

                    }
                } 
                catch (InterruptedIOException e) {
                    log.debug("Timeout occurred during reception ??\n " + e);
                    return str;
                }
				catch (SocketException e) {
					return str;
				
                }
                    // Each chunk of up to 2000 chars is appended, and event 17 reports the
                    // cumulative text after every chunk.
                    str = str == null ? new String(buf, 0, len) : str + new String(buf, 0, len);
                    log.info("The output for the request is " + str);
                    ts.raiseEvent(17, name, str, false);
                    socket.setSoTimeout(READ_TIMEOUT);
            }
        } 
		catch (Exception e) 
		{
            log.debug("error occured while reading response " + e);
        }
		finally
		{
            // Runs for the returns inside the try as well, so the socket is closed on every exit
            // once it is open.
            requestDisconnected(socket);
        }
		// Reached only when an exception other than those caught inside the loop occurred, and
		// then returns any partial response.
		return str;
    }

    /**
     * A failure to close is logged at debug level and not propagated, so it never changes the
     * step's outcome.
     */
    public void requestDisconnected(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                log.info("Disconnected");
            }
        } 
		catch (IOException e) {
            log.debug("Could not close connection " + e);
        }
    }

    /**
     * @return the host
     */

    public String getHost()
    {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * @return port
     */

    public String getPort()
    {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port)
    {
        this.port = port;
    }

    /**
     * @return the Request
     */
    public String getRequest()
    {
        return RequestBody;
    }

    /**
     * @param Request the Request to set
     */
    public void setRequest(String Request)
    {
        RequestBody = Request;
    }

    public String getOnError() {
        return onError;
    }

    public void setOnError(String onError) {
        this.onError = onError;
    }

    public boolean isUseSSL()
    {
        return useSSL;
    }
    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;
    }
    public String getSSLKeystoreFile() {
        return sslKeystoreFile;
    }

    public void setSSLKeystoreFile(String name)
    {
        // An empty name is stored as null, so the SSL context receives null rather than an empty
        // path.
        sslKeystoreFile = StrUtil.isEmpty(name) ? null : name;
    }

    public String getSSLKeystorePW()
    {
        return sslKeystorePW;
    }

    public void setSSLKeystorePW(String pw)
    {
        sslKeystorePW = StrUtil.isEmpty(pw) ? null : pw;
    }

    private SSLContext getSSLContext(TestExec testExec)
    {
        return useSSL ? VSESSLContext.getSSLContext(testExec, sslKeystoreFile, sslKeystorePW) : null;
    }
}
