/*
 * Captures video from a camera or a remote encoded feed and pushes it to an output stream through
 * a Streamer. The constructor builds one graph: a VideoSourceManager holding both sources and the
 * Streamer, and a CameraSurfaceRenderer that draws the current source on the GLSurfaceView and
 * notifies the Streamer and this object. Frames move on demand: each new SurfaceTexture frame
 * calls requestRender, and startPublishing opens the output and then starts the encoder through a
 * GL-thread and UI-thread hop. Remote audio is decoded to PCM and queued into the Streamer for
 * re-encoding; connection callbacks carrying a sample rate and channel count rebuild the audio
 * encoder and decoder. Pause, destroy and release stop the sources and the stream, and release
 * clears every listener and reference.
 */
package evnotec.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.genie.viewcast.MediaDecoder;
import com.alibaba.wow.baseutil.utils.LogUtils;

import evnotec.camera.CameraClient;
import evnotec.camera.CameraMode;
import evnotec.encoder.VideoEncoder;
import evnotec.encoder.VideoHandler;
import evnotec.renderer.CameraSurfaceRenderer;
import evnotec.source.CameraVideoSource;
import evnotec.source.RemoteVideoSource;
import evnotec.source.VideoSourceManager;

/**
 * RTMP推流器实现，负责把摄像头采集的画面编码并推送到远端流。
 */
public class EvnoTec implements Publisher, SurfaceTexture.OnFrameAvailableListener, CameraSurfaceRenderer.OnRendererStateChangedListener, LifecycleObserver {
    private static final String TAG = "PublisherEvnoTec";
    /**
     * Last URL given to updateUrl or startPublishing; startPublishing compares against it to
     * decide whether the output must be reopened.
     */
    private String streamUrl;
    private GLSurfaceView glView;
    /**
     * Chooses whether the camera or the remote source feeds the renderer and the Streamer; the
     * renderer reads it through attachSources.
     */
    private VideoSourceManager videoSourceManager;
    
    private CameraVideoSource cameraVideoSource;
    private RemoteVideoSource remoteVideoSource;
    private CameraSurfaceRenderer cameraRenderer;
    private Streamer streamer;
    private CameraClient cameraClient;

    /**
     * Encoder settings fixed at construction and passed to streamer.open and streamer.start on
     * each publish.
     */
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    private int videoBitrate;
    private PublisherListener publisherListener;
    private RemoteConnectListener remoteConnectListener;
    /**
     * Wraps remoteConnectListener and reads that field on every callback, so once release() nulls
     * it, status events from the remote source are dropped.
     */
    private RemoteConnectListener relayConnectListener;
    /**
     * Set true by the first updateUrl or startPublishing open and never set back to false here, so
     * afterwards startPublishing reopens only when the URL changes.
     */
    private boolean streamOpened;

    /**
     * Walks streamer, video handler, then encoder, and logs and returns at the first null, so
     * calling before the encoder exists only logs.
     */
    public void requestKeyFrame() {
        LogUtils.i(TAG, "requestKeyFrame: Requesting config resend and key frame for RTMP reconnection");
        
        if (streamer == null) {
            LogUtils.w(TAG, "requestKeyFrame: Streamer is null");
            return;
        }
        
        VideoHandler videoHandler = streamer.getVideoHandler();
        if (videoHandler == null) {
            LogUtils.w(TAG, "requestKeyFrame: VideoHandler is null");
            return;
        }
        
        VideoEncoder videoEncoder = videoHandler.getVideoEncoder();
        if (videoEncoder == null) {
            LogUtils.w(TAG, "requestKeyFrame: VideoEncoder is null");
            return;
        }
        
        // Resend the codec configuration together with a key frame request
        videoEncoder.resendConfig();
        LogUtils.i(TAG, "requestKeyFrame: Config resend and key frame request sent to VideoEncoder");
    }

    /**
     * Order matters: the EGL client version must be set before setRenderer, and both renderer
     * listeners are added before the GL thread starts. The onPause, onResume and onDestroy hooks
     * run only if a caller adds this object to a Lifecycle.
     */
    EvnoTec(AppCompatActivity activity, GLSurfaceView glView, String streamUrl, int videoWidth, int videoHeight, int frameRate, int videoBitrate, CameraMode cameraMode, PublisherListener publisherListener, RemoteConnectListener remoteConnectListener) {
        this.glView = glView;
        this.streamUrl = streamUrl;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = frameRate;
        this.videoBitrate = videoBitrate;
        cameraClient = new CameraClient(activity, cameraMode);
        streamer = new Streamer();
        streamer.setPublisherListener(publisherListener);
        streamer.setContext(activity);
        this.publisherListener = publisherListener;
        cameraVideoSource = new CameraVideoSource(activity, cameraMode);
        this.remoteConnectListener = remoteConnectListener;
        // Status and connect events pass straight through; onProgress carries the remote audio
        // format and rebuilds the audio path before the outer listener hears about it.
        relayConnectListener = new RemoteConnectListener() {
            @Override
            public void onStatus(String status) {
                if (EvnoTec.this.remoteConnectListener != null) {
                    EvnoTec.this.remoteConnectListener.onStatus(status);
                }
            }
            @Override
            public void onConnected() {
                if (EvnoTec.this.remoteConnectListener != null) {
                    EvnoTec.this.remoteConnectListener.onConnected();
                }
            }

            @Override
            public void onProgress(int sampleRate, int channelCount) {
                LogUtils.i(TAG, "onAudioConfigReceived: sampleRate=" + sampleRate + ", channelCount=" + channelCount);

                reinitializeAudioEncoder(sampleRate, channelCount);
                if (EvnoTec.this.remoteConnectListener != null) {
                    EvnoTec.this.remoteConnectListener.onProgress(sampleRate, channelCount);
                }
            }
        };
        remoteVideoSource = new RemoteVideoSource(relayConnectListener);
        // The manager gets the Streamer and both sources, so switching sources later changes what
        // the renderer and encoder receive.
        videoSourceManager = new VideoSourceManager();
        videoSourceManager.setStreamer(streamer);
        videoSourceManager.setCameraSource(cameraVideoSource);
        videoSourceManager.setRemoteSource(remoteVideoSource);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView accepts this only before setRenderer.
        glView.setEGLContextClientVersion(2);
        cameraRenderer = new CameraSurfaceRenderer();
        cameraRenderer.attachSources(videoSourceManager, glView);
        // The Streamer's renderer listener and this object both receive renderer events; this
        // object handles surface readiness and the first frame.
        cameraRenderer.addListener(streamer.getRendererListener());
        cameraRenderer.addListener(this);
        glView.setRenderer(cameraRenderer);
        // Drawing happens only on requestRender, which onFrameAvailable issues once per new
        // SurfaceTexture frame.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        LogUtils.d(TAG, "EvnoTec  初始化完成");
    }
    
    private void releaseGlResources() {
        cameraRenderer.releaseResources();
    }
    
    /**
     * Runs on the UI thread through onFirstFrameAvailable; a listener exception is logged instead
     * of escaping the posted runnable.
     */
    private void notifyFirstFrame() {
        if (publisherListener != null) {
            try {
                publisherListener.onFirstFrameAvailable();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error in onFirstFrameAvailable callback: " + e.getMessage());
            }
        }
    }
    
    private void releaseGlResourcesOnPause() {
        cameraRenderer.releaseResources();
    }
    
    private void releaseGlResourcesOnRelease() {
        cameraRenderer.releaseResources();
    }
    
    /**
     * Matches the decoder's audio listener signature so it can be passed as a method reference;
     * each decoded PCM buffer is queued into the Streamer with its byte length.
     */
    private void forwardRemoteAudio(byte[] pcmData, int lengthBytes, long timestampNs) {
        streamer.enqueueRemoteAudio(pcmData, lengthBytes);
    }
    
    /**
     * Registered by setRemoteAudioDecodeWithConfig; queues PCM exactly as forwardRemoteAudio does.
     */
    private void forwardRemoteAudioWithRate(byte[] pcmData, int lengthBytes, long timestampNs) {
        streamer.enqueueRemoteAudio(pcmData, lengthBytes);
    }
    
    /**
     * Starts the Streamer with the EGL context captured on the GL thread plus the stored size,
     * frame rate and bitrate.
     */
    private void initVideoEncoder(EGLContext eglContext) {
        streamer.start(eglContext, videoWidth, videoHeight, frameRate, videoBitrate);
    }
    
    /**
     * Must run on the GL thread, since eglGetCurrentContext returns the context current on the
     * calling thread; the context is then handed to the UI thread. Path: startPublishing queues
     * this on the GL thread, which posts initVideoEncoder to the UI thread, which calls
     * streamer.start.
     */
    private void initEncoderOnGlThread() {
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        glView.post(() -> initVideoEncoder(eglContext));
    }

    /**
     * 使用指定的配置重新初始化音频编码器和解码器
     * 用于远程流连接后根据实际的音频配置参数重新创建编码器
     * 支持在推流过程中动态重新初始化
     * 
     * @param sampleRate 音频采样率（Hz），如 48000, 44100
     * @param channelCount 音频声道数，1=单声道, 2=立体声
     */
    private void reinitializeAudioEncoder(int sampleRate, int channelCount) {
        // The encoder is rebuilt only while the muxer is connected, but the decoder is rebuilt in
        // either case, so the decoder format follows the latest reported values.
        LogUtils.i(TAG, "reinitializeAudioEncoderWithConfig: sampleRate=" + sampleRate +
            ", channelCount=" + channelCount);
        
        // 检查 streamer 是否已初始化
        if (streamer == null) {
            LogUtils.e(TAG, "Cannot reinitialize audio encoder: streamer is null");
            return;
        }
        
        // 检查推流状态
        if (streamer.isMuxerConnected()) {
            long timestampNs = System.currentTimeMillis();
            // 用SDP的Audio参数重启音频编码器，set the frameRate
            streamer.reinitAudioEncoder( frameRate, sampleRate, channelCount, timestampNs);
            LogUtils.i(TAG, "Audio encoder reinitialized with SDP parameters");
        } else {
            LogUtils.d(TAG, "Streaming not started yet, audio encoder will be initialized with SDP parameters when streaming starts");
        }
        
        // 如果远程音频解码器存在，也要用 SDP 参数重新初始化解码器
        if (remoteVideoSource != null) {
            // A null decoder is skipped, so a format report with no remote decoder only affects
            // the encoder.
            MediaDecoder decoder = remoteVideoSource.getDecoder();
            if (decoder != null) {
                decoder.initAudioDecoder(sampleRate, channelCount);
                LogUtils.i(TAG, "Audio decoder reinitialized with SDP parameters");
            }
        }
    }
    
    /**
     * Uses a fixed 48000 Hz stereo decoder format; relay onProgress later rebuilds the decoder
     * with the reported format. Called by both source switches and by startPublishing for remote
     * sources.
     */
    public void setRemoteAudioDecode(boolean enable) {
        LogUtils.i(TAG, "setRemoteAudioDecodeMode: " + enable);
        
        if (remoteVideoSource == null || streamer == null) {
            LogUtils.e(TAG, "Cannot set remote audio decode mode: remoteVideoSource or streamer is null");
            return;
        }
        
        MediaDecoder decoder = remoteVideoSource.getDecoder();
        if (decoder == null) {
            LogUtils.e(TAG, "Cannot set remote audio decode mode: decoder is null");
            return;
        }
        
        if (enable) {
            decoder.setAudioDecodedListener(this::forwardRemoteAudio);
            decoder.initAudioDecoder(48000, 2);
            LogUtils.i(TAG, "[REMOTE AUDIO DECODE] Mode ENABLED");
            LogUtils.i(TAG, "  ├─ Remote AAC audio will be decoded to PCM");
            LogUtils.i(TAG, "  ├─ PCM will be re-encoded by AudioEncoder");
            LogUtils.i(TAG, "  └─ Re-encoded AAC will be pushed to RTMP");
        } else {
            // Disabling detaches the PCM listener before the decoder is cleared.
            decoder.setAudioDecodedListener(null);
            decoder.clearAudioDecoder();
            LogUtils.i(TAG, "Remote audio decode mode DISABLED");
        }
    }

    
    /**
     * 启用远程音频解码模式（使用指定的音频配置）
     * 使用SDP提供的实际采样率和声道数来初始化解码器
     * 
     * 工作流程:
     * 1. 解码器收到 AAC 音频帧
     * 2. 解码为 PCM，使用 SDP 提供的实际采样率和声道数
     * 3. PCM 送入 AudioEncoder 编码为 AAC
     * 4. AAC 推送到 RTMP 流
     * 
     * @param enable 是否启用
     * @param sampleRate 音频采样率（Hz），如 48000, 44100
     * @param channelCount 音频声道数，1=单声道, 2=立体声
     */
    public void setRemoteAudioDecodeWithConfig(boolean enable, int sampleRate, int channelCount) {
        LogUtils.i(TAG, "setRemoteAudioDecodeMode: enable=" + enable + ", sampleRate=" + sampleRate + ", channelCount=" + channelCount);
        
        if (remoteVideoSource == null || streamer == null) {
            LogUtils.e(TAG, "Cannot set remote audio decode mode: remoteVideoSource or streamer is null");
            return;
        }
        
        MediaDecoder decoder = remoteVideoSource.getDecoder();
        if (decoder == null) {
            LogUtils.e(TAG, "Cannot set remote audio decode mode: decoder is null");
            return;
        }
        
        if (enable) {
            // Differs from setRemoteAudioDecode only in taking the decoder format from the
            // arguments; PCM is queued the same way.
            decoder.setAudioDecodedListener(this::forwardRemoteAudioWithRate);
            decoder.initAudioDecoder(sampleRate, channelCount);
            LogUtils.i(TAG, "[REMOTE AUDIO DECODE] Mode ENABLED");
            LogUtils.i(TAG, "  ├─ Sample Rate: " + sampleRate + " Hz");
            LogUtils.i(TAG, "  ├─ Channels: " + channelCount);
            LogUtils.i(TAG, "  └─ PCM → AudioEncoder → AAC → RTMP");
        } else {
            decoder.setAudioDecodedListener(null);
            decoder.clearAudioDecoder();
            LogUtils.i(TAG, "Remote audio decode mode DISABLED");
        }
    }

    @Override
    public void closeCamera() {
        try {
            if(cameraClient != null) {
                cameraClient.release();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "IllegalStateException in closeCamera: " + e.getMessage());
        }
    }

    @Override
    public void retryRemoteConnection() {
        try {
            if(remoteVideoSource != null){
                remoteVideoSource.retryStartConnection();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "IllegalStateException in reTryRemoteConnection: " + e.getMessage());
        }
    }

    @Override
    public void onFrameDrawn(int textureId, float[] matrix, long timestamp) {

    }

    @Override
    public void startRecording(){
        streamer.setRecording(true);
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public String getStreamUrl() {
        return streamer.getOutputPath();
    }

    @Override
    public void openCamera() {
        try {
            if(cameraClient == null){
                LogUtils.e(TAG, "openCamera: camera is null");
                return;
            }
            glView.onResume();
            if(cameraVideoSource!= null && cameraVideoSource.getCameraClient()!=null){
                final Camera.Size previewSize = cameraVideoSource.getCameraClient().getParameters().getPreviewSize();
                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        cameraRenderer.setPreviewSize(previewSize.width, previewSize.height);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "openCamera: e="+e.getMessage());
        }
    }

    @Override
    public void switchToRemoteSource() {
        LogUtils.d(TAG, "switchToRemoteSource: ");
        if (videoSourceManager != null) {
            videoSourceManager.switchToRemote();
        }
        // 启用远程音频解码模式
        setRemoteAudioDecode(true);
    }

    @Override
    public void switchToCameraSource() {
        LogUtils.d(TAG, "switchToCameraSource: ");
        if (videoSourceManager != null) {
            videoSourceManager.switchToCamera();
        }
        // 禁用远程音频解码模式
        setRemoteAudioDecode(false);
    }

    @Override
    public void updateUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        
        if (streamer == null) {
            LogUtils.e(TAG, "updateUrl: streamer is null, publisher may have been released");
            return;
        }
        streamer.open(streamUrl, videoWidth, videoHeight);
        streamOpened = true;
    }

    @Override
    public void startPublishing(String streamUrl) {
        LogUtils.d(TAG, "startPublishing: ");
        // The stream is opened for a non-empty URL that differs from the current one or has not
        // been opened yet. Otherwise the existing muxer connection is kept.
        if(streamUrl !=null && streamUrl.length()>0 && (!streamOpened || !streamUrl.equals(this.streamUrl))){
            this.streamUrl = streamUrl;
            streamer.open(streamUrl, videoWidth, videoHeight);
            streamOpened = true;
        }
        
        // 如果启动远程视频源，需要启用远程音频解码模式
        if(streamer.isRemoteVideoSource()){
            setRemoteAudioDecode(true);
        }
        
        // Encoder start needs the GL thread's EGL context, so it is queued there instead of
        // running here.
        glView.queueEvent(() -> initEncoderOnGlThread());
    }

    @Override
    public void stopCameraCapture() {
        try {
            if(cameraVideoSource!= null && cameraVideoSource.getCameraClient()!=null){
                cameraVideoSource.getCameraClient().switchCamera();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "IllegalStateException in closeCamera: " + e.getMessage());
        }
    }

    @Override
    public void restartPublishing() {
        startPublishing(streamUrl);
    }

    @Override
    public void feedRemoteData(byte[] data, long timestampMs, long pts) {
        if (remoteVideoSource != null) {
            remoteVideoSource.feedEncodedFrame(data, timestampMs, pts);
        }
    }

    @Override
    public boolean isRemoteDecoding() {
        return streamer.isRecording();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LogUtils.d(TAG, "OnLifecycleEvent  onDestroy");
        try {
            if(videoSourceManager != null){
                videoSourceManager.release();
            }
            glView.onPause();
            // Copied to a local because release() below nulls cameraRenderer before the GL thread
            // runs the queued lambda.
            final CameraSurfaceRenderer renderer = cameraRenderer;
            glView.queueEvent(() -> renderer.releaseResources());
            if(streamer.isMuxerConnected()){
                streamer.stop();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onDestroy: e="+e.getMessage());
        }
        release();
    }

    @Override
    public void onFirstFrameAvailable() {
        if (glView != null) {
            glView.post(() -> notifyFirstFrame());
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glView.requestRender();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        LogUtils.d(TAG, "OnLifecycleEvent  onPause");
        try {
            if(videoSourceManager != null){
                videoSourceManager.stopCurrentSource();
            }
            glView.onPause();
            // The queued task reads cameraRenderer when it runs, not when it is queued.
            glView.queueEvent(() -> releaseGlResourcesOnPause());
            if(streamer.isMuxerConnected()){
                streamer.stop();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onPause: e="+e.getMessage());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner registar) {
        LogUtils.d(TAG,"OnLifecycleEvent  onResume");
        
        if(cameraClient == null){
            LogUtils.e(TAG, "openCamera: camera is null");
            return;
        }
        try {
            glView.onResume();
            if(cameraVideoSource!= null && cameraVideoSource.getCameraClient()!=null){
                final Camera.Size previewSize = cameraVideoSource.getCameraClient().getParameters().getPreviewSize();
                glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        cameraRenderer.setPreviewSize(previewSize.width, previewSize.height);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onResume: e="+e.getMessage());
        }
    }

    @Override
    public void stopStreaming(){
        if(streamer.isMuxerConnected()){
            streamer.stop();
        }
    }

    @Override
    public void sendRemotePacket(String type, byte[] data, long timestampMs, long pts) {
        if (remoteVideoSource != null) {
            remoteVideoSource.feedEncodedFrameOfType(type, data, timestampMs, pts);
        }
    }

    @Override
    public boolean isStreaming(){
        return streamer.isMuxerConnected();
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release: cleaning up listeners to prevent memory leak");
        try {
            glView.onPause();
            // Queued before cameraRenderer is nulled, but it runs later on the GL thread, so the
            // renderer is captured here.
            final CameraSurfaceRenderer renderer = cameraRenderer;
            glView.queueEvent(() -> renderer.releaseResources());
            LogUtils.i(TAG, "release: videoSourceManager = "+videoSourceManager);
            if(videoSourceManager != null){
                videoSourceManager.stopCurrentSource();
                videoSourceManager.release();
                LogUtils.d(TAG, "onDestroy: videoSourceManager.release() ed");
            }
            if(streamer != null){
                if(streamer.isMuxerConnected()){
                    streamer.stop();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onDestroy: e="+e.getMessage());
        }
        
        // 1. 首先清理所有监听器引用，防止内存泄漏
        publisherListener = null;
        // Nulling this also silences relayConnectListener, which reads the field at callback time.
        remoteConnectListener = null;
        relayConnectListener = null;
        
        // 2. 清理远程视频源的监听器
        if (remoteVideoSource != null) {
            remoteVideoSource.setConnectListener(null);
        }
        
        // 3. 清理 Streamer 的监听器
        if (streamer!= null) {
            streamer.setPublisherListener(null);
            streamer.release();
        }
        
        // 4. 清理 CameraSurfaceRenderer 的监听器
        if (cameraRenderer != null) {
            cameraRenderer.removeListener(this);
            // streamer is still set here because it is nulled only in step 5, so its renderer
            // listener can still be removed.
            if (streamer != null) {
                cameraRenderer.removeListener(streamer.getRendererListener());
            }
            cameraRenderer.destroy();
        }
        
        // 5. 清理所有对象引用
        videoSourceManager = null;
        // Nulled only after steps 2 to 4, which still need these objects.
        remoteVideoSource = null;
        cameraVideoSource = null;
        streamer = null;
        cameraRenderer = null;
        cameraClient = null;
    }

    @Override
    public boolean fillRemoteStats(StringBuilder sb) {
        if (remoteVideoSource != null) {
            return remoteVideoSource.getLiveStatisticsJson(sb);
        }
        return false;
    }

    @Override
    public void stopRecording()  {
        streamer.setRecording(false);
    }
}
