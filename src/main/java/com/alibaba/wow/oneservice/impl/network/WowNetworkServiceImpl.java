/*
 * Turns a JS/Flutter network call into an asynchronous MTOP request and reports the outcome
 * through WowServiceCallback. sendRequest builds the request and hands it to Network.requestAsync.
 * Its Callback<String> wraps either the parsed JSON or the error code and message in a
 * WowServiceResponse.
 */
package com.alibaba.wow.oneservice.impl.network;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.network.Network;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.protocol.network.WowNetworkServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * MTOP request for JS/Flutter: urlPath is the api name, requestMethod its version, header the
 * request parameters and body the options (method, needSession, needEcode). The response's
 * "data" object (success, msgCode, msgInfo, model) is the result.
 */
@Route(path = "/service/network")
public class WowNetworkServiceImpl implements WowNetworkServiceProtocol {

    @Override
    public void sendRequest(String urlPath, String requestMethod, org.json.JSONObject header,
                            org.json.JSONObject body, WowServiceCallback callback) {
        // A null header gives an empty parameter map rather than null params.
        Map<String, Object> params = header == null ? new HashMap<>() : ConvertUtil.jsonObjectToMap(header);
        MTopRequest.Builder builder = new MTopRequest.Builder()
                .apiName(urlPath)
                .apiVersion(TextUtils.isEmpty(requestMethod) ? "1.0" : requestMethod)
                .params(params)
                .needRawResponse(true);
        if (body != null) {
            // Each option is set only when its key is present, so the builder's own default stands
            // otherwise. For example, body {"needSession":false} sets needSession to false and
            // leaves method and needEcode alone.
            if (body.has("method")) {
                builder.method(body.optString("method"));
            }
            if (body.has("needSession")) {
                builder.needSession(body.optBoolean("needSession"));
            }
            if (body.has("needEcode")) {
                builder.needEcode(body.optBoolean("needEcode"));
            }
        }
        Network.requestAsync(builder.build(), new Callback<String>() {
            @Override
            public void onSuccess(String raw) {
                WowServiceResponse response = new WowServiceResponse();
                // Empty or null text becomes an empty object. That object has no "data", so the
                // empty object itself becomes the result.
                JSONObject whole = TextUtils.isEmpty(raw) ? new JSONObject() : JSON.parseObject(raw);
                JSONObject data = whole.getJSONObject("data");
                response.setResult(data != null ? data : whole);
                response.setSuccess(true);
                callback.onResponse(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                WowServiceResponse response = new WowServiceResponse();
                response.setErrorCode(code);
                // A null message becomes an empty string, while the code is passed on as given,
                // null included.
                response.setError(msg == null ? "" : msg);
                response.setSuccess(false);
                callback.onResponse(response);
            }
        });
    }
}
