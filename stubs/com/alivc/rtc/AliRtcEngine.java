// Stand-in for the AliVC RTC engine (com.alivc.rtc.AliRtcEngine). The RTC service is a server this
// app can't reach here, so the engine keeps its settings and never gets into a channel: joinChannel
// reports a failed join to the event listener, and stream calls answer "not connected" (-1).
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliRtcEngine {
    /** The error a join reports when no RTC server is reachable. */
    public static final int ERR_NOT_CONNECTED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String extras;
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private String parameter;
    private AliRTCSdkChannelProfile channelProfile;
    private AliRTCSdkClientRole clientRole;
    private AliRtcAudioProfile audioProfile;
    private AliRtcAudioScenario audioScenario;
    private AliRtcCapturePipelineScaleMode scaleMode;
    private boolean publishAudio;
    private boolean publishVideo;
    private boolean subscribeAudio;
    private boolean subscribeVideo;
    private boolean destroyed;

    private AliRtcEngine(String extras) {
        this.extras = extras;
    }

    /**
     * Each call builds a new engine, and a null context gives null; the real SDK keeps a single
     * shared engine until destroy is called.
     */
    public static AliRtcEngine getInstance(Context context, String extras) {
        return context == null ? null : new AliRtcEngine(extras);
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.engineNotify = notify;
    }

    /**
     * The string is only kept for toString and never read, so nothing in it changes behaviour
     * here, unlike the real SDK, which applies it.
     */
    public int setParameter(String parameter) {
        this.parameter = parameter;
        return 0;
    }

    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        this.channelProfile = profile;
        return 0;
    }

    public int setClientRole(AliRTCSdkClientRole role) {
        this.clientRole = role;
        return 0;
    }

    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        this.audioProfile = profile;
        this.audioScenario = scenario;
        return 0;
    }

    public int setCapturePipelineScaleMode(AliRtcCapturePipelineScaleMode mode) {
        this.scaleMode = mode;
        return 0;
    }

    public int publishLocalAudioStream(boolean enable) {
        this.publishAudio = enable;
        return 0;
    }

    public int publishLocalVideoStream(boolean enable) {
        this.publishVideo = enable;
        return 0;
    }

    public int setDefaultSubscribeAllRemoteAudioStreams(boolean enable) {
        this.subscribeAudio = enable;
        return 0;
    }

    public int setDefaultSubscribeAllRemoteVideoStreams(boolean enable) {
        this.subscribeVideo = enable;
        return 0;
    }

    /** No RTC server here: the join fails, and the listener hears it as the SDK reports it. */
    public int joinChannel(String token, String channelId, String userId, String userName) {
        // A destroyed engine or a null or empty token fails at once with -1 and no event;
        // otherwise 0 is returned and the -1 join result reaches the listener later on the main
        // thread, with null ids sent as empty strings.
        if (destroyed || token == null || token.isEmpty()) {
            return ERR_NOT_CONNECTED;
        }
        final AliRtcEngineEventListener listener = eventListener;
        if (listener != null) {
            handler.post(() -> listener.onJoinChannelResult(ERR_NOT_CONNECTED,
                    channelId == null ? "" : channelId, userId == null ? "" : userId, 0));
        }
        return 0;
    }

    /**
     * Returns 0 with no callback; the real SDK reports the leave to the event listener.
     */
    public int leaveChannel() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
        return 0;
    }

    public int addExternalAudioStream(AliRtcExternalAudioStreamConfig config) {
        return ERR_NOT_CONNECTED;
    }

    public int removeExternalAudioStream(int streamId) {
        return streamId > 0 ? 0 : ERR_NOT_CONNECTED;
    }

    public int pushExternalAudioStreamRawData(int streamId, AliRtcAudioFrame frame) {
        return ERR_NOT_CONNECTED;
    }

    public int pushExternalVideoFrame(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        return ERR_NOT_CONNECTED;
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
        engineNotify = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String toString() {
        return "AliRtcEngine{extras=" + extras + ", parameter=" + parameter + ", profile=" + channelProfile
                + ", role=" + clientRole + ", audio=" + audioProfile + "/" + audioScenario + ", scale=" + scaleMode
                + ", publish=" + publishAudio + "/" + publishVideo + ", subscribe=" + subscribeAudio + "/" + subscribeVideo
                + ", notify=" + (engineNotify != null) + "}";
    }

    public enum AliRTCSdkChannelProfile { AliRTCSdkCommunication, AliRTCSdkInteractiveLive }

    public enum AliRTCSdkClientRole { AliRTCSdkInteractive, AliRTCSdkLive }

    public enum AliRtcAudioProfile { AliRtcEngineLowQualityMode, AliRtcEngineBasicQualityMode, AliRtcEngineHighQualityMode, AliRtcEngineStereoHighQualityMode }

    public enum AliRtcAudioScenario { AliRtcSceneDefaultMode, AliRtcSceneMusicMode }

    public enum AliRtcCapturePipelineScaleMode { AliRtcCapturePipelineScaleModePre, AliRtcCapturePipelineScaleModePost }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic }

    public enum AliRtcPublishState { AliRtcStatsPublishIdle, AliRtcStatsNoPublish, AliRtcStatsPublishing, AliRtcStatsPublished }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit, AliRtcUserOfflineDropped }

    public enum AliRtcExternalAudioFormat { AliRtcExternalAudioFormatPcm, AliRtcExternalAudioFormatOpus }

    public enum AliRtcVideoFormat { AliRtcVideoFormatI420, AliRtcVideoFormatH264, AliRtcVideoFormatH265 }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusInit(0), AliRtcConnectionStatusDisconnected(1), AliRtcConnectionStatusConnecting(2),
        AliRtcConnectionStatusConnected(3), AliRtcConnectionStatusReconnecting(4), AliRtcConnectionStatusFailed(5);

        public final int value;

        AliRtcConnectionStatus(int value) {
            this.value = value;
        }
    }

    public enum AliRtcConnectionStatusChangeReason { AliRtcConnectionChangedDummyReason, AliRtcConnectionChangedNetworkInterrupted }

    /** Where a local or remote video is drawn. */
    public static class AliRtcVideoCanvas {
    }

    public static class AliRtcStats {
    }

    public static class AliRtcVideoExternalEncoderParameter {
    }

    public static class AliRtcDataChannelMsg {
        public byte[] data;
    }

    public static class AliRtcExternalAudioStreamConfig {
        public int sampleRate;
        public int channels;
        public int publishVolume;
        public int playoutVolume;
        public boolean enable3A;
        public AliRtcExternalAudioFormat format;
    }

    public static class AliRtcAudioFrame {
        public byte[] data;
        public int bytesPerSample;
        public int numSamples;
        public int dataSize;
        public long timeStamp;
        public int numChannels;
        public int samplesPerSec;
    }

    public static class AliRtcRawDataFrame {
        public byte[] frame;
        public AliRtcVideoFormat format;
        public int width;
        public int height;
        public int[] lineSize;
        public int rotation;
        public int videoFrameLength;
        public long timestamp;

        public AliRtcRawDataFrame(byte[] frame, AliRtcVideoFormat format, int width, int height, int[] lineSize,
                                  int rotation, int videoFrameLength) {
            this.frame = frame;
            this.format = format;
            this.width = width;
            this.height = height;
            this.lineSize = lineSize;
            this.rotation = rotation;
            this.videoFrameLength = videoFrameLength;
        }
    }
}
