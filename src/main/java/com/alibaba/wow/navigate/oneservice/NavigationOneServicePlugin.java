/*
 * Exposes three location features to the service layer: the current position within a freshness
 * limit, a check of location permissions, and a start of the permission request flow. Each method
 * answers through the callback with a JSON object. Each catches exceptions and logs them rather
 * than rethrowing, and in that case the callback is never called. getLocation answers later, from
 * LocationCacheManager's callback, while the other two answer before they return.
 */
package com.alibaba.wow.navigate.oneservice;

import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.navigate.agent.LocationCacheManager;
import com.alibaba.wow.navigate.model.LocationResultType;
import com.alibaba.wow.navigate.utils.LocationUtils;
import com.alibaba.wow.navigate.utils.PreconditionJudge;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.navigation.NavigationService;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "NavigationGroup", name = "NavigationOneServicePlugin")
public class NavigationOneServicePlugin extends BaseOneServicePlugin implements NavigationService {
    private static final String TAG = "NavigationOneServicePlugin";

    @Override
    @OneServiceMethod
    public void getLocation(JSONObject params, OneServiceCallback callback) {
        try {
            LogUtils.d(TAG, "getLocation >>> params: " + params);
            // maxDelay is read in seconds and defaults to 0 when params or the key is absent. A
            // non-numeric value makes getInt throw, which the outer catch only logs, so the caller
            // gets no answer. The 1000L multiplier keeps the product a long, so 5 becomes 5000 ms
            // without int overflow.
            int maxDelay = (null != params//
                    && params.has("maxDelay")) ? params.getInt("maxDelay") : 0;
            long maxDelayMillis = maxDelay * 1000L;
            LocationCacheManager.INSTANCE.getOrRefresh(maxDelayMillis,//
                    (locationResultType, locationCacheModel) -> {
                        // The reply always carries "code" from the result type; "latitude" and
                        // "longitude" are added only when a cached location came back, so callers
                        // must handle a code-only reply.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", locationResultType.getCode());
                            if (null != locationCacheModel) {
                                try {
                                    json.put("latitude", locationCacheModel.getLatitude());
                                    json.put("longitude", locationCacheModel.getLongitude());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        LogUtils.d(TAG, "getLocation json: " + json);
                        callback.success(json);
                        // The lambda must return a value for getOrRefresh, and nothing uses it, so
                        // it returns null.
                        return null;
                    });
        } catch (Exception e) {
            LogUtils.e(TAG, "getLocation throw exception: " + e.getMessage());
        }
    }

    @Override
    @OneServiceMethod
    public void hasCompleteLocationPermissions(OneServiceCallback callback) {
        try {
            LogUtils.d(TAG, "hasCompleteLocationPermissions >>>");
            LocationResultType locationResultType = LocationUtils
                    .hasCompleteLocationPermissions(WowApp.getApplication());
            JSONObject json = new JSONObject();
            // isComplete compares by identity with the Success singleton, so any other result
            // type, whatever its code, gives false.
            json.put("isComplete", locationResultType
                    == LocationResultType.Success.INSTANCE);
            json.put("code", locationResultType.getCode());
            callback.success(json);
            LogUtils.d(TAG, "hasCompleteLocationPermissions json: " + json);
        } catch (JSONException e) {
            LogUtils.e(TAG, "hasCompleteLocationPermissions throw exception: " + e.getMessage());
        }
    }

    @Override
    @OneServiceMethod
    public void requestCompleteLocationPermissions(JSONObject params, OneServiceCallback callback) {
        try {
            LogUtils.d(TAG, "requestCompleteLocationPermissions >>> params: " + params);
            // query defaults to an empty string when params or the key is absent.
            String query = (null != params//
                    && params.has("query")) ? params.getString("query") : "";
            // Both precondition outcomes only log. Success is reported as soon as startJudge
            // returns, so the callback says the flow started, not that permission was granted.
            PreconditionJudge.INSTANCE.startJudge(new PreconditionJudge.PreconditionCallback() {
                @Override
                public void onPreconditionNotSatisfied(@Nullable String errMsg) {
                    LogUtils.d(TAG, "requestCompleteLocationPermissions >>> onPreconditionNotSatisfied");
                }

                @Override
                public void onPreconditionSatisfied() {
                    LogUtils.d(TAG, "requestCompleteLocationPermissions >>> onPreconditionSatisfied");
                }
            }, query, false, false);
            callback.success();
            LogUtils.d(TAG, "requestCompleteLocationPermissions");
        } catch (Exception e) {
            LogUtils.e(TAG, "requestCompleteLocationPermissions throw exception: " + e.getMessage());
        }
    }
}
