package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The back-end replacement's server (stubs/server).
 * Stand-in for the app's back end, whose code is not part of this project: a small HTTP server
 * (the JDK's com.sun.net.httpserver and Gson) that keeps its data in memory ({@link State}, seeded
 * from /stubserver/data.json at each start) and answers every call at /&lt;name&gt; from that state and
 * the request. Files are kept in the server's folder and served back at /upload/&lt;name&gt;.
 * A call is added with {@link #register}, usually from a per-area class such as {@link HdCalls}.
 */
public class StubServer {

	/** One call of the back end: computes the reply from the request and the state. */
	public interface Call {
		Reply answer(Request req, State state) throws Exception;
	}

	private static final Map<String, Call> CALLS = new ConcurrentHashMap<String, Call>();
	/** JVM-wide slot for the running HttpServer: Robolectric loads this class once per sandbox. */
	private static final String RUNNING = "stubserver.running";
	private static StubServer running;

	static {
		HdCalls.register();
		AccountCalls.register();
		DoctorCalls.register();
		ProductCalls.register();
		HealthCalls.register();
		MessageCalls.register();
		ArticleCalls.register();
		DeviceCalls.register();
		ConsultCalls.register();
	}

	/** Routes /name to call (a later registration replaces an earlier one). */
	public static void register(String name, Call call) {
		CALLS.put(name, call);
	}

	public final int port;
	/** When the last request came or was answered (System.nanoTime), for tests waiting until the app is quiet. */
	public volatile long lastRequest = System.nanoTime();
	public final State state;
	private final HttpServer http;

	/**
	 * Returns the server running on port in this class loader, or starts a fresh one (state seeded
	 * from data.json), stopping first any stub server that this JVM still runs. stop() then start()
	 * gives a fresh state.
	 */
	public static synchronized StubServer start(int port) throws IOException {
		Object old = System.getProperties().get(RUNNING);
		if (running != null && running.http == old && running.port == port) {
			return running;
		}
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		running = new StubServer(port);
		System.getProperties().put(RUNNING, running.http);
		return running;
	}

	/** The server that start() runs in this class loader, or null. */
	public static synchronized StubServer running() {
		return running;
	}

	private StubServer(int port) throws IOException {
		this.port = port;
		File folder = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + port);
		folder.mkdirs();
		File[] stale = folder.listFiles();
		for (int i = 0; stale != null && i < stale.length; i++) {
			stale[i].delete();
		}
		state = State.seed(folder);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// No executor: one dispatcher thread answers the requests one at a time.
		http.createContext("/", ex -> {
			lastRequest = System.nanoTime();
			try {
				answer(ex);
			} finally {
				ex.close();
				lastRequest = System.nanoTime();
			}
		});
		http.start();
	}

	public synchronized void stop() {
		http.stop(0);
		synchronized (StubServer.class) {
			if (System.getProperties().get(RUNNING) == http) {
				System.getProperties().remove(RUNNING);
			}
			if (running == this) {
				running = null;
			}
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		if (name.startsWith("upload/")) {
			File f = new File(state.folder, name.substring("upload/".length()));
			if (!f.isFile() || !state.folder.equals(f.getParentFile())) {
				send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String type = URLConnection.guessContentTypeFromName(f.getName());
			send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
			return;
		}
		// path-style parameters, /name/k1/v1/k2/v2 (ContactsFragment's ihealth)
		String[] path = name.split("/");
		Call call = CALLS.get(path[0]);
		int code = 200;
		Reply reply;
		String text;
		try {
			if (call == null) {
				System.err.println("stubserver: no call " + name);
				code = 404;
				reply = Reply.fail("no call " + name);
			} else {
				Request req = new Request(path[0], ex, state.folder);
				for (int i = 1; i + 1 < path.length; i += 2) {
					req.params.put(path[i], path[i + 1]);
				}
				synchronized (state) {
					reply = call.answer(req, state);
				}
			}
			text = reply.text();
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = Reply.fail(String.valueOf(e));
			text = reply.text();
		}
		String type = reply.key == null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: a client's pooled one would outlive a restarted server
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
