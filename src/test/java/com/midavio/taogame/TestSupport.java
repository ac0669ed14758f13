package com.midavio.taogame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midavio.taogame.constant.ConstantValue;

import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stub.backend.Backend;

/**
 * Base of the app's tests: runs the stand-in backend for each test class, clears the process-wide
 * state that ConstantValue keeps between tests, waits for the app's worker threads and drives pull
 * gestures.
 */
public abstract class TestSupport {

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	@Before
	public void clearState() {
		reset();
	}

	/** Runs the main looper, where the app's workers post, until the condition holds (15 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 15 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Drags a pull-to-refresh view down from its top, or up from its end, and lets go. After a
	 * pull up it waits for the loader thread that the pull started, without running the main
	 * looper, where the app adds the loaded rows.
	 */
	public static void pull(View view, boolean down) {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		float from = down ? 100 : 450, to = down ? 450 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, to, 0));
		for (Thread started : Thread.getAllStackTraces().keySet()) {
			if (!down && !before.contains(started)) {
				try {
					started.join(15000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/**
	 * Pulls a pull-to-refresh view up from its end while the backend is down, waits for the pull
	 * to end, then starts the backend again.
	 */
	public static void pullUpWhileBackendDown(ViewGroup view) throws Exception {
		Backend.stop();
		try {
			shadowOf(Looper.getMainLooper()).idle();
			pull(view, false);
			waitUntil(() -> view.getChildAt(2).getVisibility() == View.GONE);
		} finally {
			Backend.start();
		}
	}

	/** What a new process starts with. */
	public static void reset() {
		ConstantValue.tguser = null;
		ConstantValue.signature = null;
		ConstantValue.isLogin = false;
		ConstantValue.isProFavorite = false;
		ConstantValue.isGetCheckId = false;
	}
}
