package io.flutter.embedding.android;

import android.os.Build;

import io.flutter.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "SystemProperties";

    /**
     * get system properties from SystemProperties by reflect
     */

    public static final int a = 31;
    public static final int b = 91;

    /**
     * Reflection handles for the hidden android.os.SystemProperties class. Any of them stays null
     * if its lookup fails.
     */
    private static Class<?> c = null;
    private static Method d = null;
    private static Method e = null;
    private static Method f = null;
    private static Method g = null;
    private static Method h = null;
    private static Method i = null;
    private static Method j = null;


    static {
        // Lookups run in order, so a failure at one leaves it and every later handle null while
        // earlier ones remain usable.
        try {
            c = Class.forName("android.os.SystemProperties");
            d = c.getMethod("get", new Class[]{String.class});
            e = c.getMethod("get", new Class[]{String.class, String.class});
            f = c.getMethod("getInt", new Class[]{String.class, int.class});
            g = c.getMethod("getLong", new Class[]{String.class, long.class});
            h = c.getMethod("getBoolean", new Class[]{String.class, boolean.class});
            i = c.getMethod("set", new Class[]{String.class, String.class});
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Kept in a separate try so that a missing addChangeCallback does not discard the other
        // handles. If the class itself was not found, c is null, and the resulting exception is
        // caught here and logged.
        try {
            j = c.getMethod("addChangeCallback", new Class[]{Runnable.class});
        } catch (Throwable e) {
            Log.l(TAG, "Can not found SystemProperties.addChangeCallback in API " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Register a callback that is run when system properties change.
     */
    public static void a(Runnable runnable) {
        // Silently does nothing when the callback method is unavailable.
        if (null != c && null != j) {
            try {
                j.invoke(null, runnable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the value for the given key.
     *
     * @return an empty string if the lookup fails
     */
    public static String b(String key) {
        // Returns "" both when reflection is unavailable and when the invoke throws.
        if (null != c && null != d) {
            try {
                return (String) d.invoke(null, new Object[]{key});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Get the value for the given key.
     *
     * @return def if the lookup fails
     */
    public static String c(String key, String def) {
        if (null != c && null != e) {
            try {
                return (String) e.invoke(null, new Object[]{key, def});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Get the value for the given key, and return as a boolean. If the lookup fails, return
     * def.
     */
    public static boolean d(String key, boolean def) {
        boolean val = def;
        if (null != c && null != h) {
            try {
                // Unboxing the reflected result happens inside the try. A null or non-boolean
                // result is caught, and def is returned.
                val = (boolean) h.invoke(null, new Object[]{key, def});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Get the value for the given key, and return as a integer. If the lookup fails, return
     * def.
     */
    public static int e(String key, int def) {
        int val = def;
        if (null != c && null != f) {
            try {
                // As with the boolean getter, any failure, including a failed cast, leaves val at
                // def.
                val = (int) f.invoke(null, new Object[]{key, def});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Get the value for the given key, and return as a long. If the lookup fails, return
     * def.
     */
    public static long f(String key, long def) {
        long val = def;
        if (null != c && null != g) {
            try {
                val = (long) g.invoke(null, new Object[]{key, def});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Set the value for the given key.
     */
    public static void g(String key, String val) {
        // Failures are only printed. The caller gets no signal that the value was not set.
        if (null != c && null != i) {
            try {
                i.invoke(null, new Object[]{key, val});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
