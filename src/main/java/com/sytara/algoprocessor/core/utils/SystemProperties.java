/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class,
 * which is loaded once in a static block. Each getter looks up its matching method on first use,
 * caches it in its own static field and then invokes it statically with the key and default. Any
 * failure falls back to null or to the caller's default instead of propagating, whether the class
 * is missing, the method is absent or the call throws.
 */
package com.sytara.algoprocessor.core.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "SystemProperties";
    /**
     * Null when the class could not be loaded; every getter checks it first and returns its
     * fallback at once.
     */
    private static Class sSystemPropertiesCls;

    static {
        try {
            sSystemPropertiesCls = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            Log.e(TAG, "Warning!!! could not get SystemProperties class");
            sSystemPropertiesCls = null;
        }
    }

    private static Method sSystemPropertiesGet;

    /**
     * Get the value for the given key.
     *
     * @return null if the value could not be read
     */
    public static String get(String key) {
        if (sSystemPropertiesCls == null) {
            return null;
        }

        // The lookup is lazy and is repeated on each call while it keeps failing, because a failed
        // lookup leaves the field null.
        if (sSystemPropertiesGet == null) {
            try {
                sSystemPropertiesGet = sSystemPropertiesCls.getMethod("get", new Class[]{String.class});
            } catch (Exception e) {
                sSystemPropertiesGet = null;
            }
        }

        if (sSystemPropertiesGet != null) {
            try {
                // The receiver passed to invoke is null because get is static. Any exception,
                // including one thrown inside the call and wrapped by reflection, is swallowed,
                // and the method falls through to return null.
                return (String) sSystemPropertiesGet.invoke(null, new Object[]{key});
            } catch (java.lang.Exception e) {
            }
        }

        return null;
    }

    private static Method sSystemPropertiesGetWithDefault;

    /**
     * Get the value for the given key.
     * @return def if the value could not be read
     */
    public static String get(String key, String def) {
        if (sSystemPropertiesCls == null) {
            return def;
        }

        // This overload is looked up separately from the one-argument get, as get(String, String),
        // so each has its own cached Method.
        if (sSystemPropertiesGetWithDefault == null) {
            try {
                sSystemPropertiesGetWithDefault = sSystemPropertiesCls.getMethod("get", new Class[]{String.class,
                        String.class});
            } catch (Exception e) {
                sSystemPropertiesGetWithDefault = null;
            }
        }

        if (sSystemPropertiesGetWithDefault != null) {
            try {
                return (String) sSystemPropertiesGetWithDefault.invoke(null, new Object[]{key, def});
            } catch (java.lang.Exception e) {
            }
        }

        return def;
    }

    private static Method sSystemPropertiesGetBoolean;

    /**
     * Get the value for the given key.
     * @return def if the value could not be read
     */
    public static boolean getBoolean(String key, boolean def) {
        if (sSystemPropertiesCls == null) {
            return def;
        }

        if (sSystemPropertiesGetBoolean == null) {
            try {
                sSystemPropertiesGetBoolean = sSystemPropertiesCls.getMethod("getBoolean", new Class[]{
                        String.class, boolean.class});
            } catch (Exception e) {
                sSystemPropertiesGetBoolean = null;
            }
        }

        if (sSystemPropertiesGetBoolean != null) {
            try {
                // The boxed Boolean result is unboxed on return, and def is boxed into the
                // argument array.
                return (Boolean) sSystemPropertiesGetBoolean.invoke(null, new Object[]{key, def});
            } catch (java.lang.Exception e) {
            }
        }

        return def;
    }

    private static Method sSystemPropertiesGetInt;

    /**
     * Get the value for the given key.
     * @return def if the value could not be read
     */
    public static int getInt(String key, int def) {
        if (sSystemPropertiesCls == null) {
            return def;
        }

        if (sSystemPropertiesGetInt == null) {
            try {
                sSystemPropertiesGetInt = sSystemPropertiesCls.getMethod("getInt", new Class[]{
                        String.class, int.class});
            } catch (Exception e) {
                sSystemPropertiesGetInt = null;
            }
        }

        if (sSystemPropertiesGetInt != null) {
            try {
                // The Integer result is unboxed on return; if invoke fails, the catch falls
                // through to return def.
                return (Integer) sSystemPropertiesGetInt.invoke(null, new Object[]{key, def});
            } catch (java.lang.Exception e) {
            }
        }

        return def;
    }
}
