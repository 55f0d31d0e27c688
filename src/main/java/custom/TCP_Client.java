/*
 * A Swing window that opens a TCP connection to a host and port typed by the user, sends the text
 * of an editable command area, and shows whatever the server returns in a styled response pane.
 * Button clicks reach one ActionAdapter, which dispatches on action command strings to the do
 * methods. Connecting and reading run on a ConnectionHandler thread, which reports back only
 * through the request methods, each posting its work to the event dispatch thread. The socket and
 * writer fields are shared between that thread and the UI handlers.
 */
package custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TCP_Client extends JFrame {
  private static final long serialVersionUID = 578417766657167297L;
  static final String version = "2.0";          //GUI version
  static final String DEF_HOST= "localhost";
  /**
   * Used when the port field does not parse, so a connect with the field left empty goes to 36000
   * after a red notice.
   */
  static final int    DEF_PORT= 36000;

  //components
  JPanel mainPane;
  JPanel addressPanel;
  JPanel loadPanel;
  JPanel mainPanel;
  JPanel buttonPanel;
  JTextArea cmdText;
  JTextField hostField,portField,fileField;
  JTextPane responseText;
  StyledDocument responseDoc;
  JButton load,reset,connect,disconnect,send;
  ActionAdapter actA;

  //network
  String host;
  int port;
  /**
   * Assigned on the handler thread and read or closed on the event thread; null after a failed
   * attempt or an ended connection.
   */
  Socket sck;
  OutputStreamWriter out;

  /**
   * Red for errors and green for status lines; plain appends pass null and keep the pane's own
   * colours.
   */
  MutableAttributeSet errstyle=null, msgstyle=null;

  public TCP_Client () {
    errstyle=new SimpleAttributeSet();
    msgstyle=new SimpleAttributeSet();
    StyleConstants.setForeground(msgstyle, new Color(0,180,0));
    StyleConstants.setForeground(errstyle, Color.red);
    // The window is built later on the event thread, so components such as send stay null until
    // CreateWindow runs.
    EventQueue.invokeLater (new CreateWindow());
  }

  class CreateWindow implements Runnable {
    @Override
	public void run () {
      actA = new ActionAdapter ();
      mainPane = mainPane ();
      setTitle ("TCP Client v."+version);
      setContentPane (mainPane);
      setDefaultCloseOperation (WindowConstants.EXIT_ON_CLOSE);
      setLocation (200,200);
      // Starting state: only Connect works until a connection succeeds.
      disconnect.setEnabled(false);
      send.setEnabled(false);
      pack();
      setVisible(true);
    }
  }

  private JPanel addressPanel () {
    JPanel ap=new JPanel(new FlowLayout());
    JLabel hostLabel=new JLabel("Host:");
    JLabel portLabel=new JLabel("Port:");
    hostField=new JTextField (20);
    portField=new JTextField (6);
    hostField.setText (DEF_HOST);
    portField.setText ("");
    ap.add(hostLabel);
    ap.add(hostField);
    ap.add(portLabel);
    ap.add(portField);
    return ap;
  }

  private JPanel loadPanel () {
    JPanel lp=new JPanel(new FlowLayout());
    JLabel flab=new JLabel("Template file:");
    fileField=new JTextField (20);
    fileField.setText ("");
    load=new JButton("Load template");
    load.setActionCommand ("load");
    load.addActionListener (actA);
    reset=new JButton("Reset");
    reset.setActionCommand ("reset");
    reset.addActionListener (actA);
    lp.add(flab);
    lp.add(fileField);
    lp.add(load);
    lp.add(reset);
    return lp;
  }

  private JPanel buttonPanel () {
    JPanel bp = new JPanel (new FlowLayout());
    send=new JButton ("Send");
    connect=new JButton ("Connect");
    disconnect=new JButton ("Disconnect");
    disconnect.setActionCommand ("disconnect");
    send.setActionCommand ("send");
    connect.setActionCommand ("connect");
    bp.add(connect);
    bp.add(disconnect);
    bp.add(send);
    send.addActionListener (actA);
    connect.addActionListener (actA);
    disconnect.addActionListener (actA);
    return bp;
  }

  private JPanel mainPanel () { //command + response
    // Two rows of one column give the command and response areas equal halves of the 500x300
    // preferred size.
    JPanel mp = new JPanel (new GridLayout(2,1));
    JPanel resPanel = new JPanel (new BorderLayout());
    JPanel cmdPanel = new JPanel (new BorderLayout());
    cmdText = new JTextArea (10, 40);
    cmdText.setLineWrap(true);
    cmdText.setEditable (true);
    cmdText.setForeground(Color.blue);
    JScrollPane cmdTextPane = new JScrollPane (cmdText,
                     ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    responseText = new JTextPane();
    responseText.setEditable(false);
    responseText.setForeground(Color.blue);
    JScrollPane responseTextPane = new JScrollPane (responseText,
                     ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Cached so append can insert at the end without going through the pane.
    responseDoc = responseText.getStyledDocument();
    cmdPanel.add (new JLabel ("Command message"), BorderLayout.NORTH);
    cmdPanel.add (cmdTextPane, BorderLayout.CENTER);
    resPanel.add (new JLabel ("Response message"), BorderLayout.NORTH);
    resPanel.add (responseTextPane, BorderLayout.CENTER);
    mp.add (cmdPanel);
    mp.add (resPanel);
    mp.setPreferredSize(new Dimension (500,300));
    return mp;
  }

  private JPanel mainPane() {
    // These builders also assign the component fields that the handlers and CreateWindow use, so
    // they must run before any button is touched.
    addressPanel = addressPanel();
    mainPanel = mainPanel();
    buttonPanel = buttonPanel();
    loadPanel = loadPanel();
    JPanel top = new JPanel(new BorderLayout());
    top.add (addressPanel, BorderLayout.NORTH);
    top.add (loadPanel, BorderLayout.SOUTH);
    JPanel mp = new JPanel(new BorderLayout());
    mp.add (top, BorderLayout.NORTH);
    mp.add (mainPanel, BorderLayout.CENTER);
    mp.add (buttonPanel, BorderLayout.SOUTH);
    return mp;
  }

  public static void main (String[] args) {
    new TCP_Client ();
  }

  //utilities

  void append (String msg, AttributeSet attr) {
    try {
      // Inserting at the current length always appends; a failure is only printed to the console.
      responseDoc.insertString (responseDoc.getLength(), msg, attr);
      System.out.println("the output is "+msg);
    } catch (Exception e) {System.out.println("Error inserting into response area\n "+e);}
  }

  void append (String msg) {
	  System.out.println("the line of the output is "+msg);
	  append(msg,null);
  }

  void error (String msg) {
    // The surrounding newlines keep a notice on its own line even when it lands in the middle of
    // streamed server text.
    append("\n"+msg+"\n",errstyle);
    System.out.println (msg);
  }

  void message (String msg) {
    append("\n"+msg+"\n",msgstyle);
    System.out.println (msg);
  }

  void clear () {
    responseText.setText ("");
    responseText.setForeground (Color.blue);
  }

  void doLoad () {
    try {
      StringBuffer templ = new StringBuffer();
      int size=500;
      char[] buf=new char[size];
      FileReader file = new FileReader (fileField.getText());
      // Reads chunks of up to 500 chars until read stops returning a positive count; a 1200-char
      // file arrives as 500, 500 and 200, then -1 ends the loop. A missing file or empty path ends
      // in the catch and a red error.
      for (int len=file.read (buf,0,size); len>0; len=file.read(buf,0,size))
        templ.append (new String (buf,0,len));
      cmdText.setText (new String(templ));
    } catch (Exception e) {error("Template file could not be loaded\n  "+e);}
  }

  void doReset () {
    cmdText.setText ("");
  }

  void doConnect () {
    host = hostField.getText ();
    port = DEF_PORT;
    try {
      // Input such as "" or "abc" throws, so port keeps 36000. A number outside the valid port
      // range still parses and only fails when the handler builds the address.
      port = Integer.parseInt (portField.getText());
    }catch (Exception e) {
      error ("Port field not a proper number.  Using "+DEF_PORT+" instead");
    }
    // Disabled so a second handler thread cannot start. Only requestNotConnected or
    // requestDisconnected turns it back on.
    connect.setEnabled (false);
    message("Connecting ...");
    new ConnectionHandler().start();
  }

  void doDisconnect () {
    try {                       //to close the socket
      // Only closes the socket. The buttons are reset when the handler's blocked read fails with a
      // SocketException and calls requestDisconnected.
      if (sck != null && !sck.isClosed())
        sck.close();
    }
    catch (IOException e) {
      error ("Could not close connection "+e);
    }
  }

  void doSend () {
    try {
      if (sck != null && !sck.isClosed()) {
        // Writes the whole command area as it stands, with no terminator added; flush pushes it
        // onto the socket at once.
        out.write (cmdText.getText());
        out.flush ();
        message ("Sent command");
        System.out.println(cmdText.getText());
      }
    }
    catch (Exception e) {e.printStackTrace();}
  }

  void requestAppend (String s) {
	  // Called from the handler thread; invokeLater keeps every Swing change on the event thread.
	  EventQueue.invokeLater (new Runnable() {
		  @Override
		  public void run() {
			  append(s);
		  }
	  });
  }

  void requestError (String s) {
	  EventQueue.invokeLater (new Runnable() {
		  @Override
		  public void run() {
			  error(s);
		  }
	  });
  }

  void requestNotConnected (String s) {
	  EventQueue.invokeLater (new Runnable() {
		  @Override
		  public void run () {
			  // With sck null, doSend and doDisconnect treat the client as unconnected.
			  sck=null;
	          connect.setEnabled (true);
	          error ("Could not connect to "+host+":"+port+"\n   "+s);
		  }
	  });
  }

  void requestConnected () {
    EventQueue.invokeLater (new Runnable() {
      @Override
      public void run() {
        disconnect.setEnabled (true);
        send.setEnabled (true);
        clear ();
        message ("Connected to "+host+":"+port);
      }
    });
  }

  void requestDisconnected () {
    EventQueue.invokeLater (new Runnable() {
      @Override
      public void run () {
        try {                       //to close the socket
          // The null check makes a repeated call do nothing, since the first one closes the socket
          // and clears sck.
          if (sck!=null) {
            sck.close ();
            sck=null;
            message ("Disconnected");
            connect.setEnabled (true);
            disconnect.setEnabled (false);
            send.setEnabled (false);
          }
        }
        catch (IOException e) {
          error ("Could not close connection "+e);
        }
      }
    });
  }


  //Threads
  class ConnectionHandler extends Thread {
    InputStreamReader in;
    @Override
    public void run () {
      try {
        sck = new Socket ();
        // Gives up after 5000 ms. An unknown host, a refused connection or a bad port all land in
        // the catch below.
        sck.connect (new InetSocketAddress(host,port), 5000);      //5 secs max

      } catch (Exception e) {
        requestNotConnected (e+"");
        return;
      }

      // The buttons are enabled before the streams exist, and setting up the streams can still
      // fail below.
      requestConnected();

      try {
        out = new OutputStreamWriter(sck.getOutputStream());
        in = new InputStreamReader(sck.getInputStream());
      } catch (Exception e) {
        requestError("Could not open input/output stream\n  "+e);
        requestDisconnected ();
        return;
      }

      // Each read hands on at most 2000 chars, so one server reply may show up across several
      // appends.
      int size=2000;
      char[] buf=new char[size];
      int len=0;

      String str;

      try {
        while (true) {
          try {
            len = in.read (buf, 0, size);
            // A negative count means the server closed its end of the connection.
            if (len<0) {
              requestDisconnected ();
              return;
            }
          } catch (InterruptedIOException e) {
            requestError ("Timeout occurred during reception ??\n "+e);
          } catch (SocketException e) {
            // Thrown when doDisconnect closes the socket while this read is blocked, which is how
            // a user disconnect reaches this thread.
            requestDisconnected ();
            return;
          }
          str = new String (buf,0,len);

          requestAppend(str);
        }
      }
      catch(Exception e) { e.printStackTrace();}
    }

  }


  //listeners
  class ActionAdapter implements ActionListener {
    @Override
	public void actionPerformed (ActionEvent e) {
    	try {
		      // Separate ifs are enough because the five command strings are distinct, so at most
		      // one branch runs per click.
		      if (e.getActionCommand().equals ("load")) doLoad();
		      if (e.getActionCommand().equals ("reset")) doReset();
		      if (e.getActionCommand().equals ("send")) doSend();
		      if (e.getActionCommand().equals ("connect")) doConnect();
		      if (e.getActionCommand().equals ("disconnect")) doDisconnect();
    	} catch (Exception ex) {ex.printStackTrace();}
    }
  }
}
