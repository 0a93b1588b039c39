// Stand-in for the AbilityKit (Mega) runtime: the HTTPRequest ability, done with OkHttp.
package com.alibaba.ability.impl.http_request;

import com.alibaba.ability.env.IAbilityContext;
import com.taobao.android.abilityidl.ability.AbsHTTPRequestAbility;
import com.taobao.android.abilityidl.ability.HTTPRequestFailResult;
import com.taobao.android.abilityidl.ability.HTTPRequestParams;
import com.taobao.android.abilityidl.ability.HTTPRequestResponseResult;
import com.taobao.android.abilityidl.ability.IHTTPRequestRequestEvents;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends the request; onResponse (status, headers, body) or onFail, then onClose. */
public class HttpRequestAbility extends AbsHTTPRequestAbility {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void send(IAbilityContext context, HTTPRequestParams params, IHTTPRequestRequestEvents callback) {
        OkHttpClient client = params.timeout > 0
                ? CLIENT.newBuilder().callTimeout(params.timeout, TimeUnit.MILLISECONDS).build() : CLIENT;
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(params.url);
            if (params.headers != null) {
                for (Map.Entry<String, ?> e : params.headers.entrySet()) {
                    builder.header(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            String method = params.method.toUpperCase(java.util.Locale.ROOT);
            RequestBody body = null;
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                Object type = params.headers == null ? null : params.headers.get("Content-Type");
                body = RequestBody.create(params.data == null ? "" : params.data,
                        MediaType.parse(type == null ? "application/json; charset=utf-8" : type.toString()));
            }
            request = builder.method(method, body).build();
        } catch (Exception e) {
            fail(callback, "INVALID_PARAM", String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, "NETWORK_ERROR", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HTTPRequestResponseResult result = new HTTPRequestResponseResult();
                result.statusCode = String.valueOf(response.code());
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                result.headers = headers;
                result.data = response.body() == null ? null : response.body().string();
                response.close();
                callback.onResponse(result);
                callback.onClose();
            }
        });
    }

    private static void fail(IHTTPRequestRequestEvents callback, String code, String msg) {
        HTTPRequestFailResult result = new HTTPRequestFailResult();
        result.errorCode = code;
        result.errorMsg = msg;
        callback.onFail(result);
        callback.onClose();
    }
}
