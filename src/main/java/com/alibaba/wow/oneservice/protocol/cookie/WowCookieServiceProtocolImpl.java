/*
 * Writes cookies into the WebView CookieManager from JSON fields, and clears a domain's cookies
 * through CookieUtils. The add path runs in this order: read the fields, reject a missing domain
 * or name, build a Set-Cookie style string, set it, flush it, then report success. Each failure
 * ends with exactly one failed callback that carries an error code, and then returns. Every
 * exception is caught, so callers learn about errors only through the callback.
 */
package com.alibaba.wow.oneservice.protocol.cookie;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.CookieUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/cookie/service")
public class WowCookieServiceProtocolImpl implements WowCookieServiceProtocol {

    private static final String TAG = "WowCookieServiceProtocolImpl";

    @Override
    public void addCookie(@NonNull JSONObject cookieJson, @NonNull OneServiceCallback callback) {
        try {
            // For a missing key, optString returns an empty string rather than null, so an absent
            // domain or name reaches the isEmpty checks below and fails there.
            String domain = cookieJson.optString("domain");
            String name = cookieJson.optString("name");
            String value = cookieJson.optString("value");
            String path = cookieJson.optString("path", "/");
            // Path defaults to "/" and expires defaults to empty. With an empty expires no Expires
            // attribute is written, which makes it a session cookie under the cookie standard.
            String expires = cookieJson.optString("expires", "");
            boolean secure = cookieJson.optBoolean("secure", false);
            boolean httpOnly = cookieJson.optBoolean("httpOnly", false);

            if (domain == null || domain.isEmpty()) {
                LogUtils.e(TAG, "addCookie: domain is required");
                callback.failed("INVALID_DOMAIN", "domain is required", "domain is required");
                return;
            }

            if (name == null || name.isEmpty()) {
                LogUtils.e(TAG, "addCookie: name is required");
                callback.failed("INVALID_NAME", "name is required", "name is required");
                return;
            }

            if (value == null) {
                value = "";
            }

            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                LogUtils.e(TAG, "addCookie: CookieManager is null");
                callback.failed("COOKIE_MANAGER_NULL", "CookieManager is null", "CookieManager is null");
                return;
            }

            // Attributes are appended in a fixed order. For example, name "sid", value "abc",
            // domain ".example.com", the default path and secure=true give "sid=abc;
            // Domain=.example.com; Path=/; Secure".
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append(name).append("=").append(value);
            cookieBuilder.append("; Domain=").append(domain);
            cookieBuilder.append("; Path=").append(path);

            if (expires != null && !expires.isEmpty()) {
                cookieBuilder.append("; Expires=").append(expires);
            }

            if (secure) {
                cookieBuilder.append("; Secure");
            }

            if (httpOnly) {
                cookieBuilder.append("; HttpOnly");
            }

            String cookieString = cookieBuilder.toString();
            // The domain also serves as the URL the cookie is set for. flush writes the cookie
            // store to persistent storage, so the new cookie is not held only in memory.
            cookieManager.setCookie(domain, cookieString);
            cookieManager.flush();

            // the cookie value is left out of the log
            LogUtils.d(TAG, "addCookie: Successfully added cookie - " + name + "; Domain=" + domain);
            // On success the callback gets {"success": true}. JSONObject.put declares
            // JSONException, which the first catch below handles.
            JSONObject data = new JSONObject();
            data.put("success", true);
            callback.success(data);
        } catch (JSONException e) {
            LogUtils.e(TAG, "addCookie: JSONException - " + e.getMessage());
            callback.failed("JSON_PARSE_ERROR", "Failed to parse JSON", e.getMessage());
        } catch (Exception e) {
            LogUtils.e(TAG, "addCookie: Failed to add cookie - " + e.getMessage());
            callback.failed("ADD_COOKIE_FAILED", "Failed to add cookie", e.getMessage());
        }
    }

    @Override
    public void clearCookie(@NonNull String domain, @NonNull OneServiceCallback callback) {
        try {
            // Any exception thrown while clearing becomes a CLEAR_COOKIE_FAILED failure. Otherwise
            // success is reported with no data.
            CookieUtils.clearCookies(domain);
            LogUtils.d(TAG, "clearCookie: Successfully cleared cookies for domain - " + domain);
            callback.success();
        } catch (Exception e) {
            LogUtils.e(TAG, "clearCookie: Failed to clear cookies - " + e.getMessage());
            callback.failed("CLEAR_COOKIE_FAILED", "Failed to clear cookies", e.getMessage());
        }
    }
}
