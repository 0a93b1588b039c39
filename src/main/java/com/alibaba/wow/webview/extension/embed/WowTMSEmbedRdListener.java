/*
 * Subclasses TMSEmbed.IRenderListener only to log the callbacks it overrides. Each override first
 * calls the superclass method, so inherited behaviour is kept, then writes a WebLog line that
 * includes the listener's own toString.
 */
package com.alibaba.wow.webview.extension.embed;

import androidx.annotation.NonNull;

import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.external.embed.TMSEmbed;

public class WowTMSEmbedRdListener extends TMSEmbed.IRenderListener {

    private static final String TAG = "WowTMSEmbedRdListener";

    @Override
    public void c() {
        super.c();
        WebLog.logDebug(TAG, "themis embed launch finish: " + this);
    }

    @Override
    public void d() {
        super.d();
        WebLog.logDebug(TAG, "themis embed launch start: " + this);
    }

    /**
     * f is the only override logged at error level, and it appends the errorCode and errorMsg it
     * receives. The other four log at debug level.
     */
    @Override
    public void f(@NonNull String errorCode, @NonNull String errorMsg) {
        super.f(errorCode, errorMsg);
        WebLog.logError(TAG, "themis embed render failed: " + this + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg);
    }

    @Override
    public void g() {
        super.g();
        WebLog.logDebug(TAG, "themis embed render start: " + this);
    }

    @Override
    public void h() {
        super.h();
        WebLog.logDebug(TAG, "themis embed render success: " + this);
    }
}
