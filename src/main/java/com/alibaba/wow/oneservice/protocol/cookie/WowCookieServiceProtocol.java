/*
 * Contract for adding a cookie described by a JSON object and for clearing the cookies of a
 * domain, with the outcome reported through the given callback.
 */
package com.alibaba.wow.oneservice.protocol.cookie;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import org.json.JSONObject;

public interface WowCookieServiceProtocol extends OneServiceProtocol {

    void addCookie(@NonNull JSONObject cookieJson, @NonNull OneServiceCallback callback);

    void clearCookie(@NonNull String domain, @NonNull OneServiceCallback callback);
}
