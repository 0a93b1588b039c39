/*
 * Implements the service callback binder with empty event and response handlers, so anything
 * delivered to it is discarded; it keeps a reference to its owning GlassV3SDKImpl.
 */
package com.alipay.glass;

import android.os.Bundle;

import com.alipay.iot.bpaas.api.service.GAlipayResponse;
import com.alipay.iot.bpaas.api.service.IServiceCallback;

class NoOpServiceCallback
extends IServiceCallback.Stub {
    final GlassV3SDKImpl owner;

    NoOpServiceCallback(GlassV3SDKImpl glassV3SDKImpl) {
        this.owner = glassV3SDKImpl;
    }

    @Override
    public void onEvent(String eventId, String data, Bundle extras) {
    }

    @Override
    public void onResponse(GAlipayResponse response) {
    }
}
