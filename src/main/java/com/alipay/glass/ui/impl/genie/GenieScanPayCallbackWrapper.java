/*
 * Extends BaseScanCallbackProxy with hooks that turn scan outcomes into GlassStateMachine events.
 * A failure is mapped through ErrorCode and becomes either a spoken prompt or an error dialog with
 * message texts. A success pushes the result as JSON in SCAN_EVENT_SUCCESS. Progress is only
 * logged. The hooks read no instance state, so each event depends only on the hook's arguments and
 * the ErrorCode lookups.
 */
package com.alipay.glass.ui.impl.genie;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.proxy.BaseScanCallbackProxy;

import java.util.Map;

public class GenieScanPayCallbackWrapper extends BaseScanCallbackProxy {


    public static final String TAG = "GenieScanPayCallbackWrapper";

    private Context mContext;

    public GenieScanPayCallbackWrapper(Context context, ScanCallBack realCallback) {
        super(realCallback);
        mContext = context;
    }

    @Override
    protected void beforeOnScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {
        Log.i(TAG, "beforeOnScanFailed: errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", ext=" + ext);
        // Code 1005 returns before any mapping, so neither speech nor a dialog is pushed for it.
        if (errorCode == 1005) {
            Log.d(TAG, "beforeOnScanFailed: ignore user cancel errorCode=" + errorCode);
            return;
        }

        // 扫码协议错误映射
        final ErrorCode scanErrorInfo = ErrorCode.getErrorCodeByInt(errorCode, ErrorCode.Q100566);

        // The Q100012 result is voiced at priority 2 through TTS_EVENT instead of a dialog, and
        // processing stops there.
        if (scanErrorInfo == ErrorCode.Q100012) {
            TTSEventData ttsEventData = new TTSEventData();
            ttsEventData.setPriority(2);
            ttsEventData.setVoiceMsg("请到手机App绑定支付宝账号");
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);

            return;
        }


        // 仅未映射的错误码使用原始错误信息
        String msg = ErrorCode.Q100566 == scanErrorInfo? errorMsg : null;


        NormalEventData eventData = new NormalEventData();
        String tipMessage = null, message = null, subMessage = null;

        // With msg empty, the ErrorUIConfig for the mapped code supplies message, subMessage,
        // tipMessage and the error code name; with no config, only Q100566's own message is set.
        // Example: a mapped code that has a config ignores errorMsg entirely; a Q100566 result
        // with errorMsg "timeout" shows "timeout" and leaves the error code unset.
        if (TextUtils.isEmpty(msg)) {


            ErrorCode.ErrorUIConfig errorUIConfig = scanErrorInfo == null ? null : ErrorCode.getErrorUIConfig(scanErrorInfo);
            if (errorUIConfig != null) {
                eventData.setErrorCode(scanErrorInfo.name());
                message = errorUIConfig.message;
                subMessage = errorUIConfig.subMessage;
                tipMessage = errorUIConfig.tipMessage;
            } else {
                message = ErrorCode.Q100566.getMessage();
            }
        } else {
            message = msg;
        }

        eventData.setMessage(message);
        eventData.setSubMessage(subMessage);
        eventData.setTipMessage(tipMessage);


        // The dialog gets a 5-second auto exit and the ignore-command-exit flag before being
        // pushed as ERROR_EVENT_SHOW_DIALOG.
        eventData.setAutoExitTimeInSeconds(5);
        eventData.setIgnoreCommandExit(true);
        GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, eventData);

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

        // A null result still pushes a success event, carrying an empty message instead of JSON.
        String resultMsg = "";
        if (result != null) {
            resultMsg = JSON.toJSONString(result);
        }

        NormalEventData eventData = new NormalEventData();
        eventData.setMessage(resultMsg);
        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_SUCCESS, eventData);

    }
}
