// Stand-in for the BlueShield trusted-terminal security SDK (com.alipay.blueshield): the device keys and signatures are not rebuilt, so no module is available.
package com.alipay.blueshield;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Hands out the security modules of one SDK instance (by name); none exists on this build. */
public class TrustedTerminalManager {
    private static final Map<String, TrustedTerminalManager> INSTANCES = new HashMap<>();
    private final String name;

    private TrustedTerminalManager(String name) {
        this.name = name;
    }

    public static synchronized TrustedTerminalManager getInstance(Context context, String name) {
        TrustedTerminalManager m = INSTANCES.get(name);
        if (m == null) {
            m = new TrustedTerminalManager(name);
            INSTANCES.put(name, m);
        }
        return m;
    }

    /** The module implementing iface, or null when the device has none (always, here). */
    public Object getModule(Class<?> iface) {
        return null;
    }
}
