package com.alipay.android.glassapi;

import android.content.ComponentName;

/**
 * Told when the host's connection to the Glass2Pay service comes up.
 */
public interface GlassConnectCallback {

    void onConnect(boolean connected, ComponentName name);
}
