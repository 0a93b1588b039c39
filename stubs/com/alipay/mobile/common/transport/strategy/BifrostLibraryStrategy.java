// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.strategy;

/** Whether the native bifrost library could be loaded in this process (tried once). */
public class BifrostLibraryStrategy {
    private static final BifrostLibraryStrategy INSTANCE = new BifrostLibraryStrategy();
    private Boolean mLoaded;

    public static BifrostLibraryStrategy getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isBifrostLoadSuccess() {
        if (mLoaded == null) {
            try {
                System.loadLibrary("bifrost");
                mLoaded = true;
            } catch (Throwable e) {
                mLoaded = false;
            }
        }
        return mLoaded;
    }
}
