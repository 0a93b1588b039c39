package com.alipay.coffee.mgr;

import android.os.Handler;

import com.alipay.zoloz.common.utils.ThreadUtils;

/**
 * Inactivity timeout of a voice ordering session: each restart gives the user another
 * TIMEOUT_MILLIS to answer; when it runs out the listener is told once. clearVoiceTask cancels it.
 */
public class TimeoutTask {
    /** How long the session waits for the user before it gives up. */
    public static final long TIMEOUT_MILLIS = 60_000L;

    public interface TimeoutListener {
        void onTimeout();
    }

    private final TimeoutListener listener;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            listener.onTimeout();
        }
    };

    public TimeoutTask(TimeoutListener listener) {
        this.listener = listener;
    }

    public void restartVoiceTask() {
        Handler handler = ThreadUtils.getBackgroundHandler();
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, TIMEOUT_MILLIS);
    }

    public void clearVoiceTask() {
        ThreadUtils.getBackgroundHandler().removeCallbacks(fire);
    }
}
