/*
 * Exposes three actions, one battery-optimization check and two settings-screen launches, to the
 * service bridge under group HomeModuleGroup and name keepAlive. Each method reports through the
 * callback: either a JSON object whose result key carries the outcome, or a failure with its own
 * code, 400, 401 or 402. The actual check and the screen launches are delegated to AppUtils.
 */
package com.alibaba.wow.homeproxy.oneservice;

import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(group = "HomeModuleGroup", name = "keepAlive")
public class KeepAliveOneServicePlugin extends BaseOneServicePlugin {
    private static final String TAG = "KeepAliveOneServicePlugin";

    @OneServiceMethod
    public void isIgnoringBatteryOptimizations(OneServiceCallback callback) {
        // This query runs outside the try, so an exception from it is not reported through failed.
        // It propagates to the caller instead.
        boolean isIgnoring = AppUtils.isIgnoringBatteryOptimizations();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", isIgnoring);
            // If success itself throws, the catch below also calls failed on the same callback.
            callback.success(jsonObject);
        } catch (Exception e) {
            LogUtils.e(TAG, "get battery optimizations white list exception:" + e.getMessage());
            callback.failed("400", "get battery optimizations white list exception", e.getMessage());
        }

    }


    @OneServiceMethod
    public void launchBatteryOptimizationsSettings(OneServiceCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // result is set to true as soon as this request call returns. It signals that the
            // request was made, not what the user chose on the screen.
            AppUtils.requestIgnoreBatteryOptimizations();
            jsonObject.put("result", true);
            callback.success(jsonObject);
        } catch (Exception e) {
            LogUtils.e(TAG, "launch battery optimizations settings page exception:" + e.getMessage());
            callback.failed("401", "launch battery optimizations settings page exception", e.getMessage());
        }
    }


    @OneServiceMethod
    public void launchSettings(OneServiceCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            AppUtils.openSystemSettings();
            jsonObject.put("result", true);
            callback.success(jsonObject);
        } catch (Exception e) {
            LogUtils.e(TAG, "launch phone settings page exception:" + e.getMessage());
            // Code 402 is what identifies a failure of this method.
            callback.failed("402", "launch battery optimizations settings page exception", e.getMessage());
        }
    }
}
