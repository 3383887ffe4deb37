/*
 * Starts the park server in a child JVM on a fixed local port if nothing answers there, reads its
 * state text over HTTP, and runs the Robolectric main looper until a condition holds. Tests call
 * ensureRunning before talking to the server, and waitFor after starting work that posts its
 * result to the main looper. ensureRunning is synchronized so two callers do not both start a
 * server.
 */
package com.quavemex.horticulture;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Test helpers: the stand-in park server (stubs/server) on the port that config.properties names,
 * started as its own process when it is not running yet, and waiting for the app's background work.
 */
public final class TestServer {
	public static final int PORT = 18765;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	public static synchronized void ensureRunning() throws Exception {
		if (listening()) {
			return;
		}
		// The child runs with this JVM's java binary and class path, so parkserver.ParkServer must
		// be on the test class path. A shutdown hook ends the child when the test JVM exits.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"parkserver.ParkServer", String.valueOf(PORT)).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Polls every 100 ms for at most 150 tries, about 15 seconds.
		for (int i = 0; i < 150 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		// Any TCP connection accepted on the port counts as the server running, and the socket is
		// closed at once.
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** What the server holds, as its inspection address /__state answers it. */
	public static String state(String what) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "__state?what=" + what).openConnection();
		// The \A delimiter makes next() return the whole body as one token, and an empty body
		// gives an empty string.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows up to 200 rounds with a 50 ms sleep, about 10 seconds plus idle time. The
		// condition is checked right after each idle, so one that already holds returns without
		// sleeping.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}
}
