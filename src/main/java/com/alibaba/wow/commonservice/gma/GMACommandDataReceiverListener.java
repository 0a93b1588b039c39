/*
 * Callback that receives a parsed GMAMessageData; its handler is allowed to throw JSONException.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;

import com.taobao.aranger.annotation.type.Callback;

import org.json.JSONException;

@Callback
@Keep
public interface GMACommandDataReceiverListener {

    @Keep
    void onReceiveCommandData(GMAMessageData data) throws JSONException;

}
