/*
 * Reports Wi-Fi progress from wifiConnect: group and peer changes, either of which may be null,
 * and failures tagged with a stage, a reason and a message.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface WifiCallback {

    void onGroupChanged(@Nullable WifiGroup group);

    void onPeerChanged(@Nullable WifiPeer peer);

    void onException(@WifiStageError int stageError, @WifiErrorReason int errorReason, String errorMsg);

}
