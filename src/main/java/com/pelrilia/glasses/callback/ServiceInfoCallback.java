package com.pelrilia.glasses.callback;

import java.util.Map;

/** Receives the answer of a service info query: its result code and the values found. */
public interface ServiceInfoCallback {
    void onServiceInfoCallback(String resultCode, Map<String, Object> map);
}
