// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.amnet.api;

import com.alipay.mobile.common.transport.strategy.BifrostLibraryStrategy;

/** Starts bifrost; fails when its native library cannot be loaded. */
public class BifrostInitManager {
    private static final BifrostInitManager INSTANCE = new BifrostInitManager();

    public static BifrostInitManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (!BifrostLibraryStrategy.getInstance().isBifrostLoadSuccess()) {
            throw new IllegalStateException("bifrost library not loaded");
        }
    }
}
