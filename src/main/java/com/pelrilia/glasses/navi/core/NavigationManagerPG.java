package com.pelrilia.glasses.navi.core;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * Navigation relay of the glasses services on the glasses channel (glasses show what the phone navigates). initialize() is safe to call more than once.
 */
public class NavigationManagerPG {
    private static final String TAG = "NavigationManagerPG";
    private static volatile NavigationManagerPG instance;
    private volatile boolean initialized;

    public static NavigationManagerPG getInstance() {
        if (instance == null) {
            synchronized (NavigationManagerPG.class) {
                if (instance == null) {
                    instance = new NavigationManagerPG();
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
