// Stand-in for the efs reporting SDK's DefaultCollector (not served by any registry): the collector of
// the SDK's native logs; with no native side it only keeps its state.
package com.efs.sdk.base.core.collect;

import android.content.Context;
import android.os.Handler;

import com.efs.sdk.base.framework.collector.ICollector;

public class DefaultCollector implements ICollector {
    private boolean enabled;
    private boolean started;

    public DefaultCollector(String appId, Object option, Context context, Handler.Callback callback) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void flush() {
        // nothing is collected natively here, so there is nothing to flush
    }
}
