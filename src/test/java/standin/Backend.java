/*
 * Keeps a single BackendServer for the whole test JVM, passes its address to the app through
 * system properties, and lets tests run the main looper until a reply that was handled on another
 * thread has arrived. start can be called any number of times: only the first call creates the
 * server, and every call sets the properties again.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test support: one stand-in back-end per test JVM, with the app's server settings pointed at it. */
public final class Backend {

	private static BackendServer server;

	private Backend() {
	}

	/** Starts the stand-in on a free port of 127.0.0.1 (once) and points every server setting at it. */
	public static synchronized BackendServer start() {
		if (server == null) {
			try {
				// Port 0 takes any free port; address() reads the one actually bound.
				server = new BackendServer(0).start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		for (String key : new String[] { "server_url", "box_server_url" }) {
			System.setProperty(key, server.address());
		}
		System.setProperty("kc_server_url", server.address() + "/kc");
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on a background thread), at most 10 s. */
	public static void await(BooleanSupplier condition) {
		// The 10 s deadline is wall-clock time, not the looper's clock. Each pass idles the looper
		// and then sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
