/*
 * Declares one asynchronous request method taking a URL path, a method string, and JSON header and
 * body, with the outcome delivered to a WowServiceCallback.
 */
package com.alibaba.wow.oneservice.protocol.network;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

import org.json.JSONObject;

public interface WowNetworkServiceProtocol extends OneServiceProtocol {
    void sendRequest(String urlPath, String requestMethod, JSONObject header, JSONObject body, WowServiceCallback callback);

}
