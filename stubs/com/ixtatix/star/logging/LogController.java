// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.logging;

/** Where the SDK's log goes. */
public class LogController {
    /** Receives log lines. */
    public interface Observer {
        void onLog(String tag, String msg);
    }

    private static volatile boolean enabled;
    private static volatile boolean consoleEnabled;
    private static volatile Observer observer;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setConsoleEnabled(boolean on) {
        consoleEnabled = on;
    }

    public static void setObserver(Observer o) {
        observer = o;
    }

    static void log(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (consoleEnabled) {
            android.util.Log.i("Ostar-" + tag, msg);
        }
        Observer o = observer;
        if (o != null) {
            o.onLog(tag, msg);
        }
    }
}
