// Stand-in for the AliVC RTC engine's event listener: channel, connection and publish events;
// each does nothing unless overridden.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
    }

    public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status,
                                         AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
    }

    public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }

    public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }

    public void onOccurError(int error, String message) {
    }

    public void onRequestVideoExternalEncoderParameter(AliRtcEngine.AliRtcVideoTrack trackType,
                                                       AliRtcEngine.AliRtcVideoExternalEncoderParameter parameter) {
    }
}
