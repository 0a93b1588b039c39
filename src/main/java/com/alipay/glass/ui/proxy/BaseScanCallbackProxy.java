/*
 * Forwards scan results to a wrapped ScanCallBack, but on failure first turns the error into an
 * error-dialog event pushed to GlassStateMachine. onScanProcess and onScanSuccess only call their
 * empty hooks and forward. The dialog is pushed before the wrapped onScanFailed runs, and the
 * wrapped callback is called even when the dialog is skipped.
 */
package com.alipay.glass.ui.proxy;

import android.text.TextUtils;

import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.util.GlobalThis;

import java.util.Map;

/**
 * 基础的ScanCallBack代理
 *
 */
public class BaseScanCallbackProxy implements ScanCallBack {

    public static final String TAG = "BaseScanCallbackProxy";
    private final ScanCallBack mRealCallback;

    public BaseScanCallbackProxy(ScanCallBack mRealCallback) {
        this.mRealCallback = mRealCallback;
    }

    protected void beforeOnScanFailed(int errorCode, String msg, Map<String, String> map){
        Log.i(TAG, "beforeOnScanFailed: errorCode=" + errorCode + ", errorMsg=" + msg + ", ext=" + map);

        //用户主动取消不弹异常框
        if (errorCode == 1005) {
            Log.d(TAG, "beforeOnScanFailed: ignore user cancel errorCode=" + errorCode);
            return;
        }

        String newMsg = null;
        String subMsg = null;
        String tipMsg = null;
        ErrorCode toErrorCode = ErrorCode.Q100566;
        // When the lookup yields the Q100566 default itself, the SDK message is kept as newMsg,
        // and outside the Xiaomi range it wins over local text.
        ErrorCode mappedErrorCode = ErrorCode.getErrorCodeByInt(errorCode, toErrorCode);
        if(mappedErrorCode == toErrorCode){//提示SDK返回的
            newMsg = msg;
        }

        NormalEventData normalEventData = new NormalEventData();
        // 小米设备的扫码错误码区间 1001~1009
        if (AlipayGlassSdk.getInstance(GlobalThis.context)
                .getGlassSDKImpl().getMetaInfo().isXiaomi() && errorCode >= 1001
                && errorCode <= 1009) {
            // Within the Xiaomi range, 1003 always uses the Q100002 text, while 1001, 1008, 1009
            // or any code with an empty message use the scan-timeout voice text and voice id.
            // Other codes keep the SDK message, e.g. 1004 with "busy" shows "busy".
            if (errorCode == 1003) {
                msg = ErrorCode.Q100002.getMessage();
            } else {
                if (TextUtils.isEmpty(msg) || errorCode == 1001 || errorCode == 1008
                        || errorCode == 1009) {
                    // 小米语音超时兜底
                    GlassVoiceEnum glassVoiceEnum = GlassVoiceEnum.GV_SCAN_TIMEOUT_EXIT_PAY;
                    msg = glassVoiceEnum.getVoiceMessage();
                    normalEventData.setVoiceId(glassVoiceEnum.getVoiceId());
                }
            }
        } else  if(!TextUtils.isEmpty(newMsg)){//提示SDK返回的
            msg = newMsg;
        }else {//其他本地err提示

            ErrorCode.ErrorUIConfig errorUIConfig = null;
            // Local text path: a UI config supplies the message, sub and tip texts and the error
            // code name; without one only the default Q100566 message is shown.
            if (mappedErrorCode != null) {
                errorUIConfig = ErrorCode.getErrorUIConfig(mappedErrorCode);
            }

            if (errorUIConfig != null) {
                normalEventData.setErrorCode(mappedErrorCode.name());
                msg = errorUIConfig.message;
                subMsg = errorUIConfig.subMessage;
                tipMsg = errorUIConfig.tipMessage;

            } else {
                msg = toErrorCode.getMessage();
            }
        }

        normalEventData.setMessage(msg);
        normalEventData.setSubMessage(subMsg);
        normalEventData.setTipMessage(tipMsg);
        // The dialog closes itself after five seconds and is flagged to ignore command exit.
        normalEventData.setAutoExitTimeInSeconds(5);
        normalEventData.setIgnoreCommandExit(true);
        GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, normalEventData);
    }

    protected void beforeOnScanProcess(int processCode, String processMsg){

    }

    protected void beforeOnScanSuccess(AlipayScanResult result){

    }


    @Override
    public void onScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {

        beforeOnScanFailed(errorCode, errorMsg, ext);

        mRealCallback.onScanFailed(errorCode, errorMsg, ext);
    }



    @Override
    public void onScanProcess(int processCode, String processMsg) {

        beforeOnScanProcess(processCode, processMsg);

        mRealCallback.onScanProcess(processCode, processMsg);

    }

    @Override
    public void onScanSuccess(AlipayScanResult result) {

        beforeOnScanSuccess(result);

        mRealCallback.onScanSuccess(result);
    }


}
