package com.priveto.mercury.android.sdk;

import android.app.Application;

/**
 * Entry of the RayNeo glasses display SDK: keeps the application its mirror activities render for.
 * The glasses' display hardware is a device this app does not drive itself; init only records the
 * application.
 */
public final class MercurySDK {
    public static final MercurySDK INSTANCE = new MercurySDK();
    private Application application;

    private MercurySDK() {
    }

    public void init(Application application) {
        this.application = application;
    }
}
