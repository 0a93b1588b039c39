// Stand-in for the vivo push SDK client: no vivo push service here, so initialize fails, turning
// push on reports a failed state and there is no register id.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;
    private static final PushClient INSTANCE = new PushClient();

    /** getInstance(context) */
    public static PushClient f(Context context) {
        return INSTANCE;
    }

    /** initialize() */
    public void j() throws VivoPushException {
        throw new VivoPushException(STATE_NOT_SUPPORTED, "vivo push not supported on this device");
    }

    /** turnOnPush(listener) */
    public void o(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** getRegId() */
    public String g() {
        return null;
    }
}
