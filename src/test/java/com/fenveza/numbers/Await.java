package com.fenveza.numbers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for work of other threads, running what they post to the main thread meanwhile.
 */
class Await {

	static void until(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds through the assertion below instead of waiting for ever.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the work that game threads posted to the main thread, so the views are up to
			// date when the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * Waits until the engine's newest block is not the given one and every game thread waits,
	 * as it does in the slow game while a new block waits in the top row; returns that block.
	 */
	static Rectangle newBlock(final GameEngine engine, final Rectangle previous) throws Exception {
		until(() -> !engine.getRectangles().isEmpty() && engine.getLast() != previous && gameThreadsWait());
		return engine.getLast();
	}

	static boolean gameThreadsWait() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Any state other than WAITING counts as busy. With no game thread at all this returns
			// true.
			if (thread instanceof GameEngine.GameThread && thread.getState() != Thread.State.WAITING) return false;
		}
		return true;
	}
}
