package custom;

import com.itko.lisa.test.TestExec;
import com.itko.lisa.utils.ssl.VSESSLContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A TCP peer on localhost for one client: it reads a line, answers "reply:" and, a moment later, the line, and waits for the client to close. */
class Peer implements AutoCloseable {
	final ServerSocket server;
	final CompletableFuture<String> received = new CompletableFuture<String>();

	Peer() throws IOException {
		// Port 0 takes any free port, with a backlog of 1 and bound to loopback only.
		this(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
	}

	Peer(ServerSocket server) {
		this.server = server;
		// A daemon thread, so a peer that no client reaches does not keep the JVM running.
		Thread thread = new Thread(this::serve);
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return server.getLocalPort();
	}

	String received() throws Exception {
		// Fails with TimeoutException after 10 s, or with ExecutionException when serving failed.
		return received.get(10, TimeUnit.SECONDS);
	}

	private void serve() {
		// Only one accept: the peer serves one client and then stops.
		try (Socket socket = server.accept()) {
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			received.complete(line);
			// The reply goes in two writes 200 ms apart, so a client must gather both parts to see
			// "reply:" followed by the line.
			socket.getOutputStream().write("reply:".getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
			Thread.sleep(200);
			socket.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
			// Reads until the client closes (read gives -1), so the socket is not closed under the
			// client.
			while (socket.getInputStream().read() >= 0) {
			}
		} catch (IOException | InterruptedException e) {
			received.completeExceptionally(e);
		}
	}

	/** A peer that speaks TLS with the test keystore. */
	static Peer tls() throws Exception {
		return new Peer(VSESSLContext.getSSLContext(new TestExec(), TCPStepTest.KEYSTORE, "secret1").getServerSocketFactory()
			.createServerSocket(0, 1, InetAddress.getLoopbackAddress()));
	}

	/** A port on localhost where nothing listens. */
	static int freePort() throws IOException {
		// The socket is closed before the port is returned, so nothing of this peer listens there.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	public void close() throws IOException {
		// Closing makes a pending accept throw, which completes received exceptionally unless a
		// line already arrived.
		server.close();
	}
}
