package com.uc.base.net.unet.impl;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The started native unet engine; made by UnetEngineFactory once its library is loaded.
 */
public class UnetEngine {

    @IntDef({android.util.Log.VERBOSE, android.util.Log.DEBUG, android.util.Log.INFO,
            android.util.Log.WARN, android.util.Log.ERROR, 0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    private final UnetEngineFactory.Builder mBuilder;
    private final UnetThreadManager mThreadManager = new UnetThreadManager();

    UnetEngine(UnetEngineFactory.Builder builder) {
        mBuilder = builder;
    }

    public UnetEngineFactory.Builder getBuilder() {
        return mBuilder;
    }

    public UnetThreadManager getThreadManager() {
        return mThreadManager;
    }

    /**
     * The native unet pointer that native SDKs bind their callbacks to; 0 when none.
     */
    public long getNativeBindCallbackPointer() {
        return mBuilder.getNativePointer();
    }
}
