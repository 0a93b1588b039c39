/*
 * Reports the end of webfsTransferDisconnect with a result code.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface WebfsDisconnectCallback {
    void onDisconnected(int code);
}
