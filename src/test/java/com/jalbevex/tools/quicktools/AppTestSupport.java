package com.jalbevex.tools.quicktools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: xUtils' static state between Robolectric tests, and waiting for real HTTP callbacks. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * xUtils keeps the first Application for the whole JVM while Robolectric makes a new one per test; its
     * databases stay open and shared, so tests that read the database clear the tables they use.
     */
    public static void resetXutils() throws Exception {
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on other threads. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Clicks as a user does: xUtils' @Event drops a click within 300 ms (wall clock) of the one before it. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }
}
