package com.alipay.api.callback;

import java.util.Map;

/** Answer to a bind-status query. */
public interface BindStatusCallBack {
    void onGetBindStatus(boolean isBinded, Map<String, Object> extInfo);
}
