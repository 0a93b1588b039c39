/*
 * Delivers a payment's result code, messages and JSON result in one call.
 */
package com.alipay.api.callback;

import com.alibaba.fastjson.JSONObject;

/** Outcome of a payment. */
public interface PayCallBack {
    void onPayResult(String resultCode, String message, String subMsg, JSONObject result);
}
