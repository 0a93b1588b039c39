/*
 * Cross-process callback for a command or raw-data send. A device reply arrives in
 * onDeviceResponse with its data type and bytes, and a failure arrives in onFailure with a code
 * and message.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;
import com.taobao.aranger.exception.IPCException;

@Callback
@Keep
public interface ResponseDataCallback {
    @Keep
    void onDeviceResponse(GMAMessageData.GMACommandDataType dataType, byte[] response) throws IPCException;

    @Keep
    void onFailure(int errorCode, String errorMsg) throws IPCException;
}
