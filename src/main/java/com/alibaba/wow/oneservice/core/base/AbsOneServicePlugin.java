/*
 * WindVane plugin base that builds a OneServiceBridgeJsContext and a OneServiceCore in initialize
 * and parses each bridge call's params string. It hands the parsed JSON to one of two abstract
 * execute methods. Pause, resume and activity-result callbacks from WindVane are forwarded to the
 * core. onDestroy tears both objects down once and sets a flag that makes every later execute
 * return false. initialize must run before execute, because execute refuses to work while either
 * object is null.
 */
package com.alibaba.wow.oneservice.core.base;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.js.OneServiceBridgeJsContext;
import com.alibaba.wow.oneservice.core.js.WindVaneEventEmitter;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneService 原生插件的抽象类
 * 继承自 WVApiPlugin 插件类；
 * 主要包含各个方法的主要实现逻辑
 */
public abstract class AbsOneServicePlugin extends WVApiPlugin {

    protected OneServiceBridgeJsContext mJsBridgeContext;
    protected OneServiceCore mOneServiceCore;
    /**
     * compareAndSet on this flag in onDestroy makes the teardown run at most once, even if destroy
     * is called twice or from two threads.
     */
    protected final AtomicBoolean mIsPluginDestroy = new AtomicBoolean(false);
    protected final String TAG = this.getClass().getSimpleName();

    // 参数先按 JSONObject 解析，失败再按 JSONArray 解析；都失败时回调 HY_PARAM_ERR
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Checked before the null check, so calls after destroy log the destroyed message instead
        // of the null-dependency one.
        if (mIsPluginDestroy.get()) {
            OneServiceLogUtils.logError(TAG, TAG + " 已经销毁！" +
                    "action = " + action + ", params = " + params);
            return false;
        }

        if (mOneServiceCore == null || mJsBridgeContext == null) {
            OneServiceLogUtils.logError(TAG, "OneServiceCore、OneServiceBridgeJsContext 不能为null！>> " +
                    mOneServiceCore + "," + mJsBridgeContext);
            return false;
        }

        // An empty params string is rejected before parsing, so a call with no arguments must
        // still send a payload such as "{}" or "[]".
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(params) || wvCallBackContext == null) {
            OneServiceLogUtils.logError(TAG, "execute 参数异常: action = " + action + ", params = " + params
                    + ", wvCallBackContext = " + wvCallBackContext);
            return false;
        }

        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            // Example: "{\"a\":1}" parses here; "[1,2]" throws here and then parses as an array
            // below; "abc" fails both, leaving both null.
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            try {
                jsonArray = new JSONArray(params);
            } catch (JSONException e1) {
                OneServiceLogUtils.logError(TAG, e1.getMessage());
            }
        }

        if (mJsBridgeContext != null) {
            // Runs for every call that gets past the checks, including one that ends in
            // HY_PARAM_ERR below.
            mJsBridgeContext.registerEventEntry(wvCallBackContext);
        }
        if (jsonObject != null) {
            return executeInternalJSONObject(action, jsonObject, wvCallBackContext);
        } else if (jsonArray != null) {
            return executeInternalJSONArray(action, jsonArray, wvCallBackContext);
        }
        // Reached only when both parses failed: the page is told of the failure through the
        // callback, and false goes back to WindVane.
        wvCallBackContext.f("HY_PARAM_ERR");
        return false;
    }

    /**
     * 下面两个执行方法就是真正的逻辑实现，由插件的子类（如BaseOneServicePlugin）实现
     *
     * @return true 时，表示执行成功
     */
    protected abstract boolean executeInternalJSONArray(@NonNull String action, @NonNull JSONArray params, @NonNull WVCallBackContext wvCallBackContext);

    protected abstract boolean executeInternalJSONObject(@NonNull String action, @NonNull JSONObject params, @NonNull WVCallBackContext wvCallBackContext);

    /**
     * 初始化插件依赖对象的主要方法
     */
    @Override
    public void initialize(Context context, IWVWebView iWVWebView) {
        super.initialize(context, iWVWebView);
        OneServiceLogUtils.logDebug(TAG, "initialize: context = " + context + ", webView = " + iWVWebView);
        //创建JS事件
        mJsBridgeContext = new OneServiceBridgeJsContext(new WindVaneEventEmitter(context), iWVWebView, context);
        //创建OneServiceCore
        mOneServiceCore = new OneServiceCore(mJsBridgeContext);
    }

    /**
     * 将 Activity 生命周期事件转发给 OneServiceCore
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOneServiceCore != null) {
            mOneServiceCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The JS context is destroyed before the core, and both fields are nulled so later
        // lifecycle forwards skip them.
        if (mIsPluginDestroy.compareAndSet(false, true)) {
            if (mJsBridgeContext != null) {
                mJsBridgeContext.onDestroy();
                mJsBridgeContext = null;
            }
            if (mOneServiceCore != null) {
                mOneServiceCore.destroy();
                mOneServiceCore = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOneServiceCore != null) {
            mOneServiceCore.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOneServiceCore != null) {
            mOneServiceCore.onResume();
        }
    }
}
