package com.alipay.api.callback;

import java.util.Map;

/** Answer to a custom-info query. */
public interface CustomInfoCallback {
    void onCustomInfo(String data, Map<String, Object> extInfo);
}
