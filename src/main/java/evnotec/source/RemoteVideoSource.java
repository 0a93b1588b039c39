package evnotec.source;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

import com.alibaba.genie.viewcast.Config;
import com.alibaba.genie.viewcast.LinkManager;
import com.alibaba.genie.viewcast.MediaDecoder;
import com.alibaba.genie.viewcast.transport.Transport;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evnotec.common.MediaConfig;
import evnotec.core.RemoteConnectListener;

/**
 * The glasses' picture as a video source: the view-cast link (Config.dstIp / localPort) delivers
 * encoded frames, MediaDecoder decodes them onto this source's SurfaceTexture.
 */
public class RemoteVideoSource implements VideoSource {
    private static final String TAG = "PublisherRemoteVideoSource";
    private static final Pattern SDP_AUDIO = Pattern.compile("a=rtpmap:\\d+ (?:MPEG4-GENERIC|mpeg4-generic|AAC)/(\\d+)(?:/(\\d+))?");

    private final MediaDecoder decoder = new MediaDecoder(MediaConfig.videoWidth, MediaConfig.videoHeight);
    private volatile RemoteConnectListener connectListener;
    private LinkManager linkManager;
    private Transport transport;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private EGLContext textureContext;
    private int textureId;
    private volatile boolean paused = true;
    private volatile boolean surfaceReady;

    public RemoteVideoSource(RemoteConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setConnectListener(RemoteConnectListener listener) {
        this.connectListener = listener;
    }

    public MediaDecoder getDecoder() {
        return decoder;
    }

    @Override
    public void initialize3(Context context, int width, int height) {
        LogUtils.d(TAG, "initialize: " + width + "x" + height);
    }

    @Override
    public void createTexture() {
        textureId = CameraVideoSource.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(MediaConfig.videoWidth, MediaConfig.videoHeight);
        surface = new Surface(surfaceTexture);
        textureContext = EGL14.eglGetCurrentContext();
        decoder.init(surface);
        reattachFrameAvailableListener();
    }

    /** True on the GL thread when the texture was made in another (lost) GL context. */
    public boolean needsGlContextRebind() {
        return surfaceTexture != null && textureContext != null
                && !textureContext.equals(EGL14.eglGetCurrentContext());
    }

    /** Makes a new texture and SurfaceTexture in the current GL context and decodes onto it. */
    public SurfaceTexture recreateSurfaceTexture() {
        SurfaceTexture old = surfaceTexture;
        Surface oldSurface = surface;
        createTexture();
        if (oldSurface != null) {
            oldSurface.release();
        }
        if (old != null) {
            old.setOnFrameAvailableListener(null);
            old.release();
        }
        return surfaceTexture;
    }

    public void reattachFrameAvailableListener() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(frameListener);
        }
    }

    /** A frame was handed on; the next one marks the surface ready again. */
    public void markSurfaceNotReady() {
        surfaceReady = false;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        frameListener = listener == null ? null : st -> {
            surfaceReady = true;
            listener.onFrameAvailable(st);
        };
        reattachFrameAvailableListener();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public void start() {
        paused = false;
        if (linkManager == null) {
            startConnection();
        } else {
            linkManager.setPaused(false);
        }
    }

    @Override
    public void stop() {
        paused = true;
        if (linkManager != null) {
            linkManager.setPaused(true);
        }
    }

    public void retryStartConnection() {
        closeConnection();
        startConnection();
    }

    private void startConnection() {
        try {
            linkManager = new LinkManager(decoder);
            linkManager.setPaused(paused);
            linkManager.setOnConnectionListener(new LinkManager.OnConnectionListener() {
                @Override
                public void onConnected(String sdpInfo) {
                    RemoteConnectListener l = connectListener;
                    if (l == null) {
                        return;
                    }
                    l.onConnected();
                    Matcher m = SDP_AUDIO.matcher(sdpInfo == null ? "" : sdpInfo);
                    if (m.find()) {
                        int channels = m.group(2) != null ? Integer.parseInt(m.group(2)) : 1;
                        l.onProgress(Integer.parseInt(m.group(1)), channels);
                    }
                }

                @Override
                public void onDisconnected(int code, String reason) {
                    notifyStatus("disconnected " + code + ": " + reason);
                }
            });
            transport = new Transport(Config.transportRole, Config.dstIp, Config.localPort);
            transport.setTransportListener(linkManager);
            if (!transport.setupLink()) {
                notifyStatus("setupLink failed: " + Config.dstIp + ":" + Config.localPort);
            }
        } catch (RuntimeException | LinkageError e) {
            // The view-cast transport is native; without its library no link can be made.
            LogUtils.e(TAG, "startConnection failed: " + e);
            transport = null;
            notifyStatus("remote link not available: " + e.getMessage());
        }
    }

    private void notifyStatus(String status) {
        RemoteConnectListener l = connectListener;
        if (l != null) {
            l.onStatus(status);
        }
    }

    private void closeConnection() {
        if (transport != null) {
            try {
                transport.destroyLink();
            } catch (RuntimeException | LinkageError e) {
                LogUtils.e(TAG, "destroyLink failed: " + e);
            }
            transport = null;
        }
        if (linkManager != null) {
            linkManager.setOnConnectionListener(null);
            linkManager = null;
        }
    }

    /** Video first-frame time minus audio first-frame time (ms); Long.MIN_VALUE until both came. */
    public long getFirstFrameTimeDiff() {
        return linkManager != null ? linkManager.getFirstFrameTimeDiff() : Long.MIN_VALUE;
    }

    public void feedEncodedFrame(byte[] data, long timestampMs, long pts) {
        feedEncodedFrameOfType(MediaConfig.videoMimeType, data, timestampMs, pts);
    }

    /** type names the stream: "audio"/"aac" go to the audio decoder, anything else is a video codec tag. */
    public void feedEncodedFrameOfType(String type, byte[] data, long timestampMs, long pts) {
        if (paused) {
            return;
        }
        String t = type == null ? "" : type.toLowerCase();
        if (t.contains("audio") || t.contains("aac")) {
            decoder.onAudioFrame(data, pts, timestampMs);
        } else {
            decoder.onVideoFrame(type, data, pts, timestampMs);
        }
    }

    public boolean getLiveStatisticsJson(StringBuilder sb) {
        return transport != null && transport.getLiveStatisticsJson(sb);
    }

    @Override
    public void release() {
        stop();
        closeConnection();
        decoder.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureId = 0;
    }
}
