// Stand-in for the TLog logging SDK (com.taobao.tao.log): hands every line on to android.util.Log,
// tagged "module.tag".
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static String tag(String module, String tag) {
        return tag == null ? String.valueOf(module) : module + "." + tag;
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private static void print(int level, String module, String tag, String msg, Throwable tr) {
        String t = tag(module, tag);
        String m = String.valueOf(msg);
        if (tr != null) m = m + '\n' + Log.getStackTraceString(tr);
        Log.println(level, t, m);
    }

    public static void logv(String tag, String msg) { print(Log.VERBOSE, tag, null, msg, null); }
    public static void logd(String tag, String msg) { print(Log.DEBUG, tag, null, msg, null); }
    public static void logi(String tag, String msg) { print(Log.INFO, tag, null, msg, null); }
    public static void logw(String tag, String msg) { print(Log.WARN, tag, null, msg, null); }
    public static void loge(String tag, String msg) { print(Log.ERROR, tag, null, msg, null); }

    public static void logv(String module, String tag, String msg) { print(Log.VERBOSE, module, tag, msg, null); }
    public static void logd(String module, String tag, String msg) { print(Log.DEBUG, module, tag, msg, null); }
    public static void logi(String module, String tag, String msg) { print(Log.INFO, module, tag, msg, null); }
    public static void logw(String module, String tag, String msg) { print(Log.WARN, module, tag, msg, null); }
    public static void loge(String module, String tag, String msg) { print(Log.ERROR, module, tag, msg, null); }

    public static void logv(String module, String tag, String... msgs) { print(Log.VERBOSE, module, tag, join(msgs), null); }
    public static void logd(String module, String tag, String... msgs) { print(Log.DEBUG, module, tag, join(msgs), null); }
    public static void logi(String module, String tag, String... msgs) { print(Log.INFO, module, tag, join(msgs), null); }
    public static void logw(String module, String tag, String... msgs) { print(Log.WARN, module, tag, join(msgs), null); }
    public static void loge(String module, String tag, String... msgs) { print(Log.ERROR, module, tag, join(msgs), null); }

    public static void logw(String module, String tag, Throwable tr) { print(Log.WARN, module, tag, "", tr); }
    public static void loge(String module, String tag, Throwable tr) { print(Log.ERROR, module, tag, "", tr); }
    public static void logw(String module, String tag, String msg, Throwable tr) { print(Log.WARN, module, tag, msg, tr); }
    public static void loge(String module, String tag, String msg, Throwable tr) { print(Log.ERROR, module, tag, msg, tr); }
}
