package com.em.mwsafers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Test helper: starts the stand-in server as the README does, and the app from MWsec.
 */
public class AppRunner {

	private static String server;

	/**
	 * Starts stubs/server/SyncServer.java on a free port of 127.0.0.1, once, and returns its
	 * address.
	 */
	public static synchronized String server() throws Exception {
		// One server is shared by every test in this JVM.
		if (server != null) {
			return server;
		}
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again so the server can
		// bind to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "stubs/server/SyncServer.java", "" + port)
				.redirectErrorStream(true).start();
		// The server process is stopped when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Blocks until the server prints its first line, which is taken as the sign that it is
		// listening.
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		server = "http://127.0.0.1:" + port + "/";
		return server;
	}

	/** Starts MWsec against serverUrl and waits until the sync has told its outcome. */
	public static MWsec start(String serverUrl) {
		// Written before the activity is built, because MWsec.onCreate reads "serverurl" to make
		// the client.
		App.getPreferences().edit().putString("serverurl", serverUrl).commit();
		MWsec main = Robolectric.buildActivity(MWsec.class).setup().get();
		View notification = main.findViewById(R.id.tv_notification);
		// Up to 1000 rounds of 10 ms, about 10 s, for the sync notification to show. After that it
		// returns anyway.
		for (int i = 0; i < 1000 && notification.getVisibility() != View.VISIBLE; i++) {
			idle(10);
		}
		return main;
	}

	/**
	 * Lets background work run for a while, then runs what is due on the main thread by then, the
	 * main thread's clock moved on as far.
	 */
	public static void idle(long millis) {
		try {
			// The real sleep gives the HTTP pool threads time to run. idleFor then moves the main
			// looper on by the same amount, so delayed posts come due.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts of the visible TextViews and labelled buttons under view, one per line. */
	public static String texts(View view) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// Empty texts add no line.
			return text.isEmpty() ? "" : text + "\n";
		}
		// A view with a content description is reported by that description alone; its children
		// are not visited.
		if (view.getContentDescription() != null) {
			return "[" + view.getContentDescription() + "]\n";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
