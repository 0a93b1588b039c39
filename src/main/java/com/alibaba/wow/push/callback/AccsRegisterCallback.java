/*
 * Logs the outcome of channel registration: a success writes the device token at debug level, and
 * a failure writes the error code and message at error level. Nothing else is done with either.
 */
package com.alibaba.wow.push.callback;

import com.alibaba.wow.push.utils.PushLog;
import com.taobao.agoo.IRegister;

/**
 * @Description: 通道注册回调
 */
public class AccsRegisterCallback extends IRegister {
    private static final String TAG = "AccsRegisterCallback";

    @Override
    public void onSuccess(String deviceToken) {
        PushLog.logDebug(TAG, "register onSuccess! deviceToken: " + deviceToken);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        PushLog.logError(TAG, "register onFailure! errorCode:" + errorCode + " errorMsg:" + errorMsg);
    }
}
