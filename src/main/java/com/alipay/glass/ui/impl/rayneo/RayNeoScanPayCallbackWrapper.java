/*
 * Extends BaseScanCallbackProxy for the RayNeo UI. A successful scan becomes a GlassStateMachine
 * SCAN_EVENT_SUCCESS event whose message is the result serialized by fastjson. Progress is logged.
 * Failure handling goes to the superclass hook, with nothing added here.
 */
package com.alipay.glass.ui.impl.rayneo;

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

public class RayNeoScanPayCallbackWrapper extends BaseScanCallbackProxy {

    public RayNeoScanPayCallbackWrapper(Context context, RayNeoGlassUI rayNeoGlassUI, ScanCallBack realCallback) {
        super(realCallback);
        mContext = context;
    }


    public static final String TAG = "RayNeoScanPayCallbackWrapper";

    private Context mContext;

    @Override
    protected void beforeOnScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {
        // No dialog or speech event is pushed from this hook; only the superclass version runs.
        super.beforeOnScanFailed(errorCode, errorMsg, ext);



    }

    @Override
    protected void beforeOnScanProcess(int process, String tips) {
        super.beforeOnScanProcess(process, tips);
        Log.d(TAG, "beforeOnScanProcess: process=" + process + ", tips=" + tips);
    }

    @Override
    protected void beforeOnScanSuccess(AlipayScanResult result) {
        super.beforeOnScanSuccess(result);
        Log.d(TAG, "beforeOnScanSuccess: " + result);

        // A null result is pushed too, with an empty message rather than JSON.
        String resultMsg = "";
        if (result != null) {
            resultMsg = JSON.toJSONString(result);
        }

        NormalEventData eventData = new NormalEventData();
        eventData.setMessage(resultMsg);
        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_SUCCESS, eventData);

    }
}
