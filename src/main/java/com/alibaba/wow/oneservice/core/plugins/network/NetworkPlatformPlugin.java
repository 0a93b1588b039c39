/*
 * Forwards a network request through the WowNetworkServiceProtocol proxy and maps its asynchronous
 * WowServiceResponse onto the OneServiceCallback. The response's error text, error code and
 * fastjson result decide the outcome. Only a result whose "success" field is true reaches success;
 * otherwise failed is called.
 */
package com.alibaba.wow.oneservice.core.plugins.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.network.WowNetworkServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

@OneServicePlugin(group = "OneService", name = "Network")
public class NetworkPlatformPlugin extends BaseOneServicePlugin {
    private static final WowNetworkServiceProtocol sNetworkProxy = ProtocolManager.getProtocolProxy(WowNetworkServiceProtocol.class);

    @OneServiceMethod
    public void networkService(String apiName, String apiVersion, org.json.JSONObject params, org.json.JSONObject options, final OneServiceCallback callback) {
        sNetworkProxy.sendRequest(apiName, apiVersion, params, options, (wowServiceResponse -> {
            if (callback == null) {
                OneServiceLogUtils.logError(TAG, "OneServiceCallback is null >> " + apiName);
                return;
            }
            String msg = wowServiceResponse.getError();
            String errorCode = wowServiceResponse.getErrorCode();
            JSONObject fastObj = wowServiceResponse.getResult();
            // Without a result, the raw code and message are passed on unchanged, before any
            // fallback to "500".
            if (fastObj == null) {
                callback.failed(errorCode, msg, msg);
                return;
            }
            // Fallback order is the response's code, then the result's "msgCode", then "500". For
            // example, an empty code with no msgCode gives "500".
            errorCode = TextUtils.isEmpty(errorCode) ? fastObj.getString("msgCode") : errorCode;
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = "500";
            }
            // With no error text, the result's own "success" flag decides. On failure its
            // "msgInfo" becomes the message and the whole result is passed along.
            if (msg == null) {
                // 将fastObj转成jsonObj
                org.json.JSONObject jsonObj = new org.json.JSONObject(fastObj.getInnerMap());
                if (jsonObj.optBoolean("success")) {
                    callback.success(jsonObj);
                } else {
                    msg = jsonObj.optString("msgInfo");
                    callback.failed(errorCode, msg, msg, jsonObj);
                }
            } else {
                callback.failed(errorCode, msg, msg);
            }
        }));
    }
}
