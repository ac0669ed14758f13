// Stand-in for the app's backend at m.server.example:19090: Thrift servers over an in-memory Store, and an HTTP relay.
package stub.backend;

import com.midavio.internal.TGBossService;
import com.midavio.taogame.TGService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.TNonblockingServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * TGService and TGBossService each on a framed non-blocking server on loopback, and an HTTP server
 * on 127.0.0.1:19090: POST /service.do passes its body as one frame to TGService and answers the
 * reply frame (nothing for a oneway call); GET /images/n.png serves the item pictures
 * and /images/user.png the sign-in stand-in's avatar.
 */
public final class Backend {
	public static final int HTTP_PORT = 19090, SERVICE_PORT = 19091, BOSS_PORT = 19092;
	/** The running backend's data. */
	public static Store store;
	private static TNonblockingServer service, boss;
	private static Thread serviceThread, bossThread;
	private static HttpServer http;

	private Backend() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: http://127.0.0.1:" + HTTP_PORT + "/service.do, TGService on " + SERVICE_PORT
				+ ", TGBossService on " + BOSS_PORT);
		serviceThread.join();
	}

	/** Starts all three servers with the seed data, unless they run already. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		try (InputStream seed = Backend.class.getResourceAsStream("items.txt")) {
			store = new Store(seed);
		}
		service = server(SERVICE_PORT, new TGService.AsyncProcessor(store));
		boss = server(BOSS_PORT, new TGBossService.AsyncProcessor(store));
		serviceThread = serve(service, "TGService");
		bossThread = serve(boss, "TGBossService");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
		http.createContext("/service.do", Backend::relay);
		http.createContext("/images/", Backend::image);
		http.start();
	}

	public static synchronized void stop() throws InterruptedException {
		if (http == null) return;
		http.stop(0);
		service.stop();
		boss.stop();
		serviceThread.join();
		bossThread.join();
		http = null;
	}

	private static TNonblockingServer server(int port, TProcessor processor) throws TTransportException {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		return new TNonblockingServer(new TNonblockingServer.Args(new TNonblockingServerSocket(address)).processor(processor));
	}

	private static Thread serve(TNonblockingServer server, String name) throws InterruptedException {
		Thread t = new Thread(server::serve, name);
		t.setDaemon(true);
		t.start();
		while (!server.isServing()) Thread.sleep(5);
		return t;
	}

	private static void relay(HttpExchange x) throws IOException {
		byte[] call = x.getRequestBody().readAllBytes();
		byte[] reply = new byte[0];
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), SERVICE_PORT)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(call.length);
			out.write(call);
			out.flush();
			if (messageType(call) != TMessageType.ONEWAY) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				reply = new byte[in.readInt()];
				in.readFully(reply);
			}
		}
		x.getResponseHeaders().set("Content-Type", "application/x-thrift");
		send(x, reply);
	}

	/** The message type in a TBinaryProtocol header, strict (version word first) or old (name first). */
	static byte messageType(byte[] message) {
		int first = ByteBuffer.wrap(message).getInt();
		return first < 0 ? (byte) first : message[4 + first];
	}

	private static void image(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring("/images/".length());
		try (InputStream png = name.matches("\\w+\\.png") ? Backend.class.getResourceAsStream("images/" + name) : null) {
			if (png == null) {
				x.sendResponseHeaders(404, -1);
				x.close();
				return;
			}
			x.getResponseHeaders().set("Content-Type", "image/png");
			send(x, png.readAllBytes());
		}
	}

	private static void send(HttpExchange x, byte[] body) throws IOException {
		x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
