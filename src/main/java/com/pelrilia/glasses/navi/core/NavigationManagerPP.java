package com.pelrilia.glasses.navi.core;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * Navigation relay of the glasses services on the phone-only channel (phone runs and shows navigation). initialize() is safe to call more than once.
 */
public class NavigationManagerPP {
    private static final String TAG = "NavigationManagerPP";
    private static volatile NavigationManagerPP instance;
    private volatile boolean initialized;

    public static NavigationManagerPP getInstance() {
        if (instance == null) {
            synchronized (NavigationManagerPP.class) {
                if (instance == null) {
                    instance = new NavigationManagerPP();
                }
            }
        }
        return instance;
    }

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.info(TAG, "initialize");
    }
}
