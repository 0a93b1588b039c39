/*
 * Callback that receives a PDU's request type and namespace as raw bytes plus its payload; those
 * bytes correspond to the value() of GMAPDURequestType and GMAPDUNameSpace, and from() maps them
 * back.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface GMAPDURawDataReceiverListener {
    @Keep
    void onReceivePDURawData(byte requestType, byte nameSpace, byte[] data);
}
