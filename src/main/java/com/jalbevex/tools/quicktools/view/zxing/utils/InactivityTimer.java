/*
 * Keeps at most one delayed finish() posted on the main looper. onActivity, and onResume through
 * it, cancels the pending finish and posts it again five minutes ahead. onPause and shutdown only
 * cancel it, so the activity is finished only after a full five minutes with no reset.
 */
package com.jalbevex.tools.quicktools.view.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity after five minutes in the foreground without a scan.
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * A scan happened: the period starts again.
     */
    public void onActivity() {
        // Removing the pending finish before posting keeps a single finisher in the queue, so a
        // reset never leaves an earlier deadline behind.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
