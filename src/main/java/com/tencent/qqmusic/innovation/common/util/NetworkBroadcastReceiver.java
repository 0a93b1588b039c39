/*
 * Broadcast receiver that reacts to connectivity-change broadcasts by calling
 * NetworkUtils.updateNetworkState(true) and then an optional listener. The work runs on the
 * ThreadUtils executor instead of the receiver's calling thread. The listener field is read when
 * that task runs, not when the broadcast arrives.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.RequiresPermission;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkBroadcastReceive";

    /**
     * Holds one listener at a time; null means no callback.
     */
    private INetworkChangeListener networkListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        MLog.f(TAG, "onReceive");
        // Intents without an action are ignored, and so are all actions other than connectivity
        // change.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

            ThreadUtils.instance.executor().execute(new Runnable() {
                @RequiresPermission(allOf = {"android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET"})
                @Override
                public void run() {
                    // The listener is called only after the state update call returns.
                    NetworkUtils.updateNetworkState(true);
                    if (null != networkListener) {
                        networkListener.onNetworkChanged();
                    }
                }
            });

        }
    }

    /**
     * Replaces any previous listener; passing null stops callbacks.
     */
    public void setNetworkChangeListener(INetworkChangeListener listener){
        networkListener = listener;
    }
    public interface INetworkChangeListener {
        void onNetworkChanged();
    }
}
