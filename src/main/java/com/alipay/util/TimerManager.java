package com.alipay.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Rotates the prompt texts of a glass page on the main thread: each switch calls performAction with
 * the text now shown and how many texts were shown so far.
 */
public class TimerManager {

    public interface PeriodicAction {
        void performAction(String latestText, int cycleCount);
    }

    private final PeriodicAction action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] texts;
    private long evenMillis;
    private long oddMillis;
    private int index;
    private int cycleCount;
    private boolean shutdown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (shutdown || texts == null || texts.length == 0) {
                return;
            }
            int i = index % texts.length;
            action.performAction(texts[i], ++cycleCount);
            index++;
            long delay = i % 2 == 0 ? evenMillis : oddMillis;
            handler.postDelayed(this, delay);
        }
    };

    public TimerManager(PeriodicAction action) {
        this.action = action;
    }

    /** Shows the texts in turn: even positions for evenSeconds, odd ones for oddSeconds. */
    public void startAlternatingTimer(int evenSeconds, int oddSeconds, String[] texts) {
        handler.removeCallbacks(tick);
        this.texts = texts;
        this.evenMillis = evenSeconds * 1000L;
        this.oddMillis = oddSeconds * 1000L;
        this.index = 0;
        this.shutdown = false;
        handler.post(tick);
    }

    /** startAlternatingTimer with 7 s for even positions and 3 s for odd ones. */
    public void startAlternating7And3Timer(String[] texts) {
        startAlternatingTimer(7, 3, texts);
    }

    /** Shows text now, outside the rotation. */
    public void showExternalTextOnce(String text) {
        if (!shutdown) {
            handler.post(() -> action.performAction(text, cycleCount));
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    /** Stops for good: later starts and texts are ignored until a new start. */
    public void shutdown() {
        shutdown = true;
        handler.removeCallbacksAndMessages(null);
    }
}
