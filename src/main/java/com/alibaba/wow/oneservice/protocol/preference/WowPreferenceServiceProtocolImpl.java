/*
 * Stores string preferences per business id in Android SharedPreferences files and reports
 * outcomes through a WowServiceCallback rather than return values. Each of the three public
 * methods runs the same checks in order: non-empty bizId, non-empty key, an application context,
 * then a SharedPreferences from getPreferences. The first check that fails answers with a failed
 * response and its error code. getPreferences maps a bizId to a file name and shares instances
 * across calls through a static cache. Anything thrown inside a method is caught, logged and
 * reported with a method-specific error code.
 */
package com.alibaba.wow.oneservice.protocol.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ARouter path under which this implementation is registered.
 */
@Route(path = "/preference/service")
public class WowPreferenceServiceProtocolImpl implements WowPreferenceServiceProtocol {
    private static final String TAG = "WowPreferenceServiceProtocolImpl";
    /**
     * Joined with the sanitized bizId to form the file name: on a platform where File.separator is
     * "/", bizId "a/b" becomes one_service_plugin_preference_a_b.
     */
    private static final String PREFERENCE_PREFIX = "one_service_plugin_preference_";
    // 使用并发安全的ConcurrentHashMap
    private static final ConcurrentHashMap<String, SharedPreferences> sharedPreferencesCache = new ConcurrentHashMap<>();

    // 用于创建SharedPreferences的函数
    private static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 获取SharedPreferences，使用ConcurrentHashMap的computeIfAbsent方法实现线程安全的缓存
    private SharedPreferences getPreferences(Context context, String bizId) {
        try {
            // Android rejects preference names that contain a path separator, so each separator is
            // replaced with "_". This also means "a/b" and "a_b" share one file.
            String preferenceName = PREFERENCE_PREFIX + bizId.replace(File.separator, "_");
            
            // computeIfAbsent runs the factory only when the name is absent, so the context passed
            // on the first lookup is the one used, and every later call, from any thread, gets the
            // cached instance.
            return sharedPreferencesCache.computeIfAbsent(preferenceName, name -> getSharedPreferences(context, name));
        } catch (Exception e) {
            // Failures become null, which each caller checks for and reports as
            // SHARED_PREFERENCES_ERROR.
            LogUtils.e(TAG, "getSharedPreferences error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes value under key. Passing a null value to putString acts as removing the key, so a
     * later getItem reports KEY_NOT_FOUND.
     */
    @Override
    public void setItem(@NonNull String bizId, @NonNull String key, @Nullable String value, @NonNull WowServiceCallback callback) {
        
        WowServiceResponse response = new WowServiceResponse();
        try {
            // A null bizId throws here and is reported by the catch as SET_ITEM_ERROR rather than
            // INVALID_PARAMS.
            if (bizId.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("bizID is required");
                callback.onResponse(response);
                return;
            }

            if (key.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("key is required");
                callback.onResponse(response);
                return;
            }

            // The context only matters on the first lookup for a bizId, since later lookups come
            // from the cache.
            Context context = WowApp.getApplication().getApplicationContext();
            if (context == null) {
                response.setSuccess(false);
                response.setErrorCode("CONTEXT_ERROR");
                response.setError("context is null");
                callback.onResponse(response);
                return;
            }

            SharedPreferences sp = getPreferences(context, bizId);
            if (sp == null) {
                response.setSuccess(false);
                response.setErrorCode("SHARED_PREFERENCES_ERROR");
                response.setError("sharedPreferences is null");
                callback.onResponse(response);
                return;
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // apply() updates memory at once and writes to disk in the background, so success is
            // reported before the data is on disk.
            editor.apply();

            response.setSuccess(true);
            callback.onResponse(response);
            LogUtils.d(TAG, "setItem: Successfully set value - bizId: " + bizId + ", key: " + key);

        } catch (Throwable e) {
            LogUtils.e(TAG, "setItem: Failed - " + e.getMessage());
            response.setSuccess(false);
            response.setErrorCode("SET_ITEM_ERROR");
            response.setError("setItem failed: " + e.getMessage());
            callback.onResponse(response);
        }
    }

    /**
     * A key that is absent still counts as success, so repeated removals all succeed.
     */
    @Override
    public void removeItem(@NonNull String bizId, @NonNull String key, @NonNull WowServiceCallback callback) {
        
        WowServiceResponse response = new WowServiceResponse();
        try {
            if (bizId.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("bizID is required");
                callback.onResponse(response);
                return;
            }

            if (key.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("key is required");
                callback.onResponse(response);
                return;
            }

            Context context = WowApp.getApplication().getApplicationContext();
            if (context == null) {
                response.setSuccess(false);
                response.setErrorCode("CONTEXT_ERROR");
                response.setError("context is null");
                callback.onResponse(response);
                return;
            }

            SharedPreferences sp = getPreferences(context, bizId);
            if (sp == null) {
                response.setSuccess(false);
                response.setErrorCode("SHARED_PREFERENCES_ERROR");
                response.setError("sharedPreferences is null");
                callback.onResponse(response);
                return;
            }

            // The contains check skips creating an editor and calling apply when there is nothing
            // to remove.
            if (sp.contains(key)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(key);
                editor.apply();
            }

            response.setSuccess(true);
            callback.onResponse(response);
            LogUtils.d(TAG, "removeItem: Successfully removed - bizId: " + bizId + ", key: " + key);

        } catch (Throwable e) {
            LogUtils.e(TAG, "removeItem: Failed - " + e.getMessage());
            response.setSuccess(false);
            response.setErrorCode("REMOVE_ITEM_ERROR");
            response.setError("removeItem failed: " + e.getMessage());
            callback.onResponse(response);
        }
    }

    /**
     * Returns the stored string in a fastjson JSONObject under "result". Unlike removeItem, an
     * absent key is a failure.
     */
    @Override
    public void getItem(@NonNull String bizId, @NonNull String key, @NonNull WowServiceCallback callback) {
        
        WowServiceResponse response = new WowServiceResponse();
        try {
            if (bizId.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("bizId is required");
                callback.onResponse(response);
                return;
            }

            if (key.isEmpty()) {
                response.setSuccess(false);
                response.setErrorCode("INVALID_PARAMS");
                response.setError("key is required");
                callback.onResponse(response);
                return;
            }

            Context context = WowApp.getApplication().getApplicationContext();
            if (context == null) {
                response.setSuccess(false);
                response.setErrorCode("CONTEXT_ERROR");
                response.setError("context is null");
                callback.onResponse(response);
                return;
            }

            SharedPreferences sp = getPreferences(context, bizId);
            if (sp == null) {
                response.setSuccess(false);
                response.setErrorCode("SHARED_PREFERENCES_ERROR");
                response.setError("sharedPreferences is null");
                callback.onResponse(response);
                return;
            }

            // The null default of getString alone would not let the caller tell absence apart, so
            // absence gets its own KEY_NOT_FOUND code.
            if (!sp.contains(key)) {
                response.setSuccess(false);
                response.setErrorCode("KEY_NOT_FOUND");
                response.setError("key not found");
                callback.onResponse(response);
                return;
            }

            // getString throws ClassCastException if the key holds a non-string value written into
            // the same file by other code. The catch reports that as GET_ITEM_ERROR.
            String value = sp.getString(key, null);

            // This is the fastjson type, matching what WowServiceResponse.setResult takes.
            JSONObject result = new JSONObject();
            result.put("result", value);

            response.setSuccess(true);
            response.setResult(result);
            callback.onResponse(response);

            LogUtils.d(TAG, "getItem: Successfully got value - bizId: " + bizId + ", key: " + key);

        } catch (Throwable e) {
            LogUtils.e(TAG, "getItem: Failed - " + e.getMessage());
            response.setSuccess(false);
            response.setErrorCode("GET_ITEM_ERROR");
            response.setError("getItem failed: " + e.getMessage());
            callback.onResponse(response);
        }
    }

}
