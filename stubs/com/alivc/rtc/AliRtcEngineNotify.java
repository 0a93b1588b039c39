// Stand-in for the AliVC RTC engine's notifications about remote users and data; each does nothing
// unless overridden.
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {
    public void OnProfileStats(int type, String result) {
    }

    public void onDataChannelMessage(String uid, AliRtcEngine.AliRtcDataChannelMsg msg) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
    }
}
