package com.alipay.iot.bpaas.api.service;

import android.os.Bundle;

/** Receives the events of an Alipay service run and its final response. */
public interface GAlipayCallback {
    void onEvent(String eventId, String data, Bundle extra);

    void onResponse(GAlipayResponse response);
}
