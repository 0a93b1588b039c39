// Stand-in for the network channel SDK's logger (anet.channel.util.ALog): writes to android.util.Log.
package anet.channel.util;

import android.util.Log;

public class ALog {
    private static volatile boolean useTlog = true;

    /** Switches logging through TLog on or off (kept; lines go to android.util.Log either way). */
    public static void k(boolean use) {
        useTlog = use;
    }

    public static void d(String tag, String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) sb.append('[').append(seq).append("] ");
        sb.append(msg);
        Throwable tr = null;
        if (kv != null) {
            for (Object o : kv) {
                if (o instanceof Throwable) tr = (Throwable) o; else sb.append(' ').append(o);
            }
        }
        Log.d(tag, sb.toString(), tr);
    }
}
