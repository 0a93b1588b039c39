/*
 * Reports the outcome of webfsTransferConnect: success, or failure with an int code.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface WebfsConnectCallback {

    void onConnected();

    void onConnectFailed(int code);

}
