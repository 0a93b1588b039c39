package com.ant.blueshield;

import android.content.Context;

import com.ant.blueshield.framework.IModule;
import com.ant.blueshield.plugin.BlueShieldGatePlugin;

/** Entry of BlueShield on the phone: loads the gate plugin once and hands out its modules. */
public class BlueShieldManager {
    private static volatile BlueShieldManager instance;
    private final BlueShieldGatePlugin gatePlugin = new BlueShieldGatePlugin();

    private BlueShieldManager(Context context) {
        gatePlugin.initPlugin(null, context);
    }

    public static BlueShieldManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BlueShieldManager.class) {
                if (instance == null) {
                    instance = new BlueShieldManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The module of the interface (IGateLinkModule, ITrustConnectModule), or null when none is registered. */
    public IModule getModule(Class<?> iface) {
        return gatePlugin.getModule(iface);
    }
}
