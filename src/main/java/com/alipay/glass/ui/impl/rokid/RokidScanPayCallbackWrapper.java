/*
 * Adapts a ScanCallBack through BaseScanCallbackProxy by overriding its before-hooks for scan
 * failure, progress and success. Failure only runs the base behaviour and progress is also logged.
 * Success turns the scan result into a JSON message and pushes it to GlassStateMachine as a
 * SCAN_EVENT_SUCCESS event.
 */
package com.alipay.glass.ui.impl.rokid;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.proxy.BaseScanCallbackProxy;

import java.util.Map;

public class RokidScanPayCallbackWrapper extends BaseScanCallbackProxy {
    public static final String TAG = "RokidScanPayCallbackWrapper";
    private Context mContext;
    private final RokidGlassUI mRokidGlassUI;
    public RokidScanPayCallbackWrapper(Context context, RokidGlassUI rokidGlassUI, ScanCallBack realCallback) {
        super(realCallback);
        mContext = context;
        mRokidGlassUI = rokidGlassUI;
    }

    @Override
    protected void beforeOnScanFailed(int code, String msg, Map<String, String> map) {
        super.beforeOnScanFailed(code, msg, map);
    }

    @Override
    protected void beforeOnScanProcess(int process, String tips) {
        super.beforeOnScanProcess(process, tips);
        Log.d(TAG, "beforeOnScanProcess: process=" + process + ", tips=" + tips);
    }

    @Override
    protected void beforeOnScanSuccess(AlipayScanResult alipayScanResult) {
        // The base hook runs first, so the state machine event is pushed only after it returns
        // normally.
        super.beforeOnScanSuccess(alipayScanResult);
        Log.d(TAG, "beforeOnScanSuccess: " + alipayScanResult);
        // A null result becomes an empty message instead of being serialized, so the success event
        // is still pushed.
        String msg = alipayScanResult == null ? "" : JSON.toJSONString(alipayScanResult);
        NormalEventData data = new NormalEventData();
        data.setMessage(msg);
        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_SUCCESS, data);
    }

}
