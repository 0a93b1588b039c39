/*
 * Starts the main MTop instance and the SSR instance from the application held by WowApp; the
 * getters return whatever each initializer holds, which is null before init.
 */
package com.alibaba.wow.network;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.network.init.MtopInitializer;
import com.alibaba.wow.network.init.MtopSSRInitializer;
import com.alibaba.wow.network.mtop.utils.NetworkLog;

import mtopsdk.mtop.intf.Mtop;

public class NetworkInitializer {

    private static final boolean debug = BuildConfig.DEBUG;

    private static final String TAG = "NetworkInitializer";

    public static Mtop getMtop() {
        return MtopInitializer.getInstance();
    }

    public static Mtop getSsrMtop() {
        return MtopSSRInitializer.getInstance();
    }

    public static synchronized void init() {
        Application application = WowApp.getApplication();
        // Any Throwable is only logged so startup continues, but if the main init throws then the
        // SSR init is skipped.
        try {
            MtopInitializer.init(application);
            MtopSSRInitializer.init(application);
        } catch (Throwable e) {
            NetworkLog.e(TAG, "init mtop fail" + e);
        }
    }
}
