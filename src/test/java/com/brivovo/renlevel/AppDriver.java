package com.brivovo.renlevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.renlevel.bean.UserBean;
import com.brivovo.renlevel.http.CacheUtil;
import com.brivovo.renlevel.http.HttpUrlConfig;
import com.brivovo.renlevel.http.YzyHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.NoopUserTokenHandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.State;
import stubserver.StubServer;

/**
 * Runs the app as a user would under Robolectric: starts the stub server, launches screens,
 * follows the screens they start, and lets the replies of the server arrive.
 */
public class AppDriver {

	/** The server's port: server_url's 8090, or a free one while another run on this machine holds it. */
	private static int port = 8090;

	/** The request threads of the HTTP clients given to the app, to tell when no request is under way. */
	private static final List<ThreadPoolExecutor> POOLS = new ArrayList<ThreadPoolExecutor>();

	/**
	 * The app's requests, each holding its response handler, until settle has delivered their replies:
	 * loopj's message Handler holds the response handler only weakly, so a garbage collection between
	 * the end of a request and the main looper's turn dropped the reply.
	 */
	private static final List<Runnable> KEPT = Collections.synchronizedList(new ArrayList<Runnable>());

	/** A fresh server (state seeded from its data file) for each test class. */
	public static void startServer() throws Exception {
		if (StubServer.running() != null) {
			StubServer.running().stop();
		}
		try {
			StubServer.start(port);
		} catch (BindException e) {
			ServerSocket free = new ServerSocket(0);
			port = free.getLocalPort();
			free.close();
			StubServer.start(port);
		}
	}

	/** The running server's data, for a test to seed or check. */
	public static stubserver.State state() {
		return StubServer.running().state;
	}

	/**
	 * Logs a user in as LoginActivity leaves the app (CacheUtil.user and userid): the server's user of that
	 * phone, made when it has none, with the given fields (key, value, key, value …; a given v_login_id is
	 * kept) and, as register gives every user, a VoIP account. Returns the user's id.
	 */
	public static String logIn(String phone, String... fields) {
		JsonObject row;
		synchronized (state()) {
			row = state().find("user", "v_phone", phone);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("v_phone", phone);
				state().insert("user", "v_login_id", row);
			}
			for (int i = 0; i + 1 < fields.length; i += 2) {
				row.addProperty(fields[i], fields[i + 1]);
			}
			if (!row.has("v_rl_voip")) {
				row.addProperty("v_rl_voip", "voip" + State.str(row, "v_login_id"));
				row.addProperty("v_rl_voippass", "pass" + State.str(row, "v_login_id"));
			}
		}
		CacheUtil.user = new Gson().fromJson(row, UserBean.class);
		CacheUtil.userid = CacheUtil.user.getV_login_id();
		return String.valueOf(CacheUtil.userid);
	}

	/** Launches an activity as the system would, through create, start and resume. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return screen(type, intent).get();
	}

	/** As launch, with the controller, for a test that then recreates or destroys the screen. */
	public static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
		connect();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Points the app at this run's server and gives it a fresh HTTP client: before each screen, and for
	 * requests that a test makes the app send without one.
	 */
	public static void connect() {
		if (port != 8090) {
			HttpUrlConfig.BASE_URL = "http://127.0.0.1:" + port + "/";
			HttpUrlConfig.photoDir = HttpUrlConfig.fileDir = HttpUrlConfig.BASE_URL + "upload/";
		}
		freshHttpClient();
	}

	/**
	 * Gives the app a new HTTP client, as a new process would have: the static one outlives the
	 * tests and servers it served, and its connection pool with them.
	 */
	private static void freshHttpClient() {
		try {
			Field field = YzyHttpClient.class.getDeclaredField("client");
			field.setAccessible(true);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20 * 1000);
			// loopj runs all the requests of a client in one HttpContext, where httpclient 4.5's proxy
			// authentication and user token read "the" connection: with two requests under way one read
			// the other's, once released ("Connection has been shut down"). No proxy or token is used.
			DefaultHttpClient http = (DefaultHttpClient) client.getHttpClient();
			http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
			http.setUserTokenHandler(NoopUserTokenHandler.INSTANCE);
			ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>()) {
				@Override
				public Future<?> submit(Runnable request) {
					KEPT.add(request);
					return super.submit(request);
				}
			};
			client.setThreadPool(pool);
			POOLS.add(pool);
			field.set(null, client);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The request lines ("GET url", "POST url") that the app sends from now until the next connect. */
	public static List<String> requests() {
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		try {
			Field field = YzyHttpClient.class.getDeclaredField("client");
			field.setAccessible(true);
			((DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient()).addRequestInterceptor(
					(request, context) -> lines.add(request.getRequestLine().getMethod() + " " + request.getRequestLine().getUri()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return lines;
	}

	/**
	 * Lets the main looper run for at least the given time, and on while a request of the app is under
	 * way or the server has had one in the last 300 ms (up to 15 s more), so that the replies of a busy
	 * machine arrive too.
	 */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		long limit = end + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.currentTimeMillis();
			StubServer server = StubServer.running();
			boolean quiet = server == null || System.nanoTime() - server.lastRequest > 300000000L;
			for (ThreadPoolExecutor pool : POOLS) {
				quiet &= pool.getActiveCount() == 0;
			}
			if (now >= limit || (now >= end && quiet)) {
				// a reply that a request thread posted just before it ended is delivered too
				shadowOf(Looper.getMainLooper()).idle();
				KEPT.clear();
				return;
			}
		}
	}

	/** The screen that the activity started last, launched, or null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views, in screen order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file (needs @GraphicsMode(NATIVE) on the caller). */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
