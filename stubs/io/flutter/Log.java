// Stand-in for the Flutter engine's logger (io.flutter.Log): hands on to android.util.Log.
// l = the engine's "log at warn" (its minified name as the callers use it).
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) { android.util.Log.v(tag, message); }
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
    public static void d(String tag, String message, Throwable tr) { android.util.Log.d(tag, message, tr); }
    public static void i(String tag, String message) { android.util.Log.i(tag, message); }
    public static void w(String tag, String message) { android.util.Log.w(tag, message); }
    public static void e(String tag, String message) { android.util.Log.e(tag, message); }
    public static void e(String tag, String message, Throwable tr) { android.util.Log.e(tag, message, tr); }
    public static void l(String tag, String message) { android.util.Log.w(tag, message); }
}
