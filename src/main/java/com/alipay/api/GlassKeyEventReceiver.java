package com.alipay.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Key presses of glasses that have no vendor UI: the glasses' system sends them as broadcasts
 * (ACTION_KEY_EVENT with the int extra EXTRA_KEY_CODE), and this receiver hands each key code to the
 * listener.
 */
public class GlassKeyEventReceiver extends BroadcastReceiver {
    public static final String ACTION_KEY_EVENT = "com.alipay.glass.action.KEY_EVENT";
    public static final String EXTRA_KEY_CODE = "keyCode";

    public interface OnKeyEventListener {
        void onKeyEvent(int keyCode);
    }

    private static GlassKeyEventReceiver sReceiver;
    private OnKeyEventListener listener;

    private GlassKeyEventReceiver(OnKeyEventListener listener) {
        this.listener = listener;
    }

    /** Registers one receiver for the app; a later call replaces the listener. */
    public static synchronized void startMonitor(Context context, OnKeyEventListener listener) {
        if (sReceiver != null) {
            sReceiver.listener = listener;
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sReceiver = new GlassKeyEventReceiver(listener);
        IntentFilter filter = new IntentFilter(ACTION_KEY_EVENT);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(sReceiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_KEY_EVENT.equals(intent.getAction()) && intent.hasExtra(EXTRA_KEY_CODE)) {
            listener.onKeyEvent(intent.getIntExtra(EXTRA_KEY_CODE, 0));
        }
    }
}
