package com.pelrilia.glasses.gate.apdid.impl;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.gate.apdid.model.AntUserSessionInfo;

/**
 * Phone-side holder of the device-security sessions (phone account and glasses account). The
 * security SDK that signs sessions in is a service that is not part of this app: sessions stay
 * empty (not signed in) until one is stored.
 */
public class PhoneApdidManager {
    private static final String TAG = "PhoneApdidManager";
    private static volatile PhoneApdidManager instance;
    private final Context context;
    private AntUserSessionInfo phoneSession = new AntUserSessionInfo();
    private AntUserSessionInfo glassesSession = new AntUserSessionInfo();
    private boolean securitySdkStarted;

    private PhoneApdidManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static PhoneApdidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneApdidManager.class) {
                if (instance == null) {
                    instance = new PhoneApdidManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void initAPSecuritySdk() {
        securitySdkStarted = context != null;
        Logger.info(TAG, "initAPSecuritySdk, started = " + securitySdkStarted);
    }

    public synchronized void glassesUserSessionInfoClean() {
        glassesSession = new AntUserSessionInfo();
        Logger.info(TAG, "glassesUserSessionInfoClean");
    }

    public synchronized AntUserSessionInfo getPhoneUserSessionInfo() {
        return phoneSession;
    }

    public synchronized AntUserSessionInfo getGlassesUserSessionInfo() {
        return glassesSession;
    }
}
