/*
 * Keeps a camera source and a remote source, marks one as current, and passes their frame events
 * on to registered listeners. Callers set the sources and an optional Streamer, then call
 * initialize4, which prepares each source that is present, wires its SurfaceTexture callback to
 * the listener fan-out, and makes remote the default. switchToCamera and switchToRemote stop the
 * old source, start the new one, adjust the Streamer's microphone, audio delay and encoder when
 * its muxer is connected, and then notify listeners. The lock guards the listener list,
 * initialization and switching, but release, the setters and several getters do not take it.
 */
package evnotec.source;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import evnotec.common.MediaConfig;
import evnotec.core.Streamer;

public class VideoSourceManager {
    private static final String TAG = "PublisherVideoSourceManager";
    
    private VideoSource cameraSource;
    private VideoSource remoteSource;
    /**
     * Either cameraSource, remoteSource or null. It is null after release, or after initialize4
     * when no remote source was set.
     */
    private VideoSource currentSource;
    /**
     * After initialize4 this is REMOTE even if remoteSource is null, and in that case
     * switchToRemote returns early.
     */
    private VideoSourceType currentType;
    private Streamer streamer;
    
    /**
     * Makes initialize4 run only once until release resets it.
     */
    private boolean initialized = false;

    private final List<OnVideoSourceChangeListener> listeners = new ArrayList<>();
    private final Object lock = new Object();

    public interface OnVideoSourceChangeListener {
        default void onFirstFrameAvailable(){

        }

        void onFrameAvailable(SurfaceTexture surfaceTexture);

        void onSourceChanged(VideoSourceType newType, VideoSource newSource);

    }

    private void notifyFirstFrameAvailable() {
        LogUtils.d(TAG, "notifyFirstFrameAvailable: ");
        List<OnVideoSourceChangeListener> listenersCopy;
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during the callback without a ConcurrentModificationException. An
        // exception from one listener is logged, and the remaining listeners are still called.
        synchronized (lock) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (OnVideoSourceChangeListener listener : listenersCopy) {
            try {
                listener.onFirstFrameAvailable();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error notifying listener: " + e.getMessage());
            }
        }
    }

    /**
     * Runs on every frame from either source, so the listener list is copied once per frame.
     */
    private void notifyFrameAvailable(SurfaceTexture surfaceTexture) {
        List<OnVideoSourceChangeListener> listenersCopy;
        synchronized (lock) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (OnVideoSourceChangeListener listener : listenersCopy) {
            try {
                listener.onFrameAvailable(surfaceTexture);
            } catch (Exception e) {
                LogUtils.e(TAG, "Error notifying listener: " + e.getMessage());
            }
        }
    }

    /**
     * The switch methods call this while they hold the lock. Because the monitor is re-entrant,
     * listeners on the same thread can still call addListener or removeListener, but other threads
     * block on the lock until the callbacks finish.
     */
    private void notifySourceChanged(VideoSourceType newType, VideoSource newSource) {
        LogUtils.d(TAG, "notifySourceChanged() called with: newType = [" + newType + "], newSource = [" + newSource + "]");
        List<OnVideoSourceChangeListener> listenersCopy;
        synchronized (lock) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (OnVideoSourceChangeListener listener : listenersCopy) {
            try {
                listener.onSourceChanged(newType, newSource);
            } catch (Exception e) {
                LogUtils.e(TAG, "Error notifying listener: " + e.getMessage());
            }
        }
    }
    
    public void addListener(OnVideoSourceChangeListener listener) {
        synchronized (lock) {
            // A null listener is ignored, and a listener already present (by equals) is not added
            // a second time.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public VideoSource getCameraSource() {
        return cameraSource;
    }

    public VideoSource getCurrentSource() {
        return currentSource;
    }
    
    public SurfaceTexture getSurfaceTexture() {
        synchronized (lock) {
            return currentSource != null ? currentSource.getSurfaceTexture() : null;
        }
    }
    
    public int getCurrentSourceCode() {
        synchronized (lock) {
            // Gives the current source's texture id, or 0 when there is no current source.
            return currentSource != null ? currentSource.getTextureId() : 0;
        }
    }
    
    public VideoSourceType getSourceType() {
        return currentType;
    }

    public VideoSource getRemoteSource() {
        return remoteSource;
    }

    /**
     * The sources must be set before this call, because a source set afterwards is never
     * initialized, given a texture or wired to listeners. A repeated call before release returns
     * at once.
     */
    public void initialize4(Context context, int width, int height) {
        LogUtils.d(TAG, "initialize() called with: context = [" + context + "], width = [" + width + "], height = [" + height + "]");
        synchronized (lock) {
            if (initialized) {
                return;
            }

            MediaConfig.selectVideoMimeType();
            
            LogUtils.i(TAG, "Video codec initialized: " + MediaConfig.videoMimeType);

            if (cameraSource != null) {
                cameraSource.initialize3(context, width, height);
                cameraSource.createTexture();
                // Camera frames are only forwarded and never raise onFirstFrameAvailable.
                cameraSource.setFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surface) {
                        notifyFrameAvailable(surface);
                    }
                });
            }

            if (remoteSource != null) {
                remoteSource.initialize3(context, width, height);
                remoteSource.createTexture();
                // A new listener object is made on each initialization, so the notified flag
                // resets, and onFirstFrameAvailable fires once per initialize4 on the first remote
                // frame.
                remoteSource.setFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    // set once the first remote frame has been reported
                    private boolean notified = false;

                    @Override
                    public void onFrameAvailable(SurfaceTexture surface) {
                        // Reads the field when the callback runs, so it sees whichever remote
                        // source is set at that moment.
                        if (remoteSource instanceof RemoteVideoSource) {
                            ((RemoteVideoSource) remoteSource).markSurfaceNotReady();
                        }
                        notifyFrameAvailable(surface);

                        if (!notified) {
                            notified = true;
                            notifyFirstFrameAvailable();
                            LogUtils.d(TAG, "onFrameAvailable: first frame from remote source");
                        }
                    }
                });
            }

            // Remote is the default even when it is null. In that case currentSource is null, and
            // startCurrentSource does nothing.
            currentSource = remoteSource;
            currentType = VideoSourceType.REMOTE;
            LogUtils.d(TAG, "initialize: default source = " + currentType);
            
            initialized = true;
        }
    }
    
    public boolean isInitialized() {
        synchronized (lock) {
            return initialized;
        }
    }

    /**
     * Runs without the lock, so it should not overlap a switch or initialize4. Afterwards the
     * sources, streamer and listeners must all be set again before initialize4 can work.
     */
    public void release() {
        LogUtils.d(TAG, "release: releasing video source manager");
        
        if (cameraSource != null) {
            // The callback is detached before release, so a late frame cannot reach the manager's
            // listeners.
            cameraSource.setFrameAvailableListener(null);
            cameraSource.release();
            cameraSource = null;
        }
        
        if (remoteSource != null) {
            remoteSource.setFrameAvailableListener(null);
            remoteSource.release();
            remoteSource = null;
        }
        
        currentSource = null;
        streamer = null;

        listeners.clear();
        initialized = false;
    }

    public void removeListener(OnVideoSourceChangeListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * With a remote current source and a nonzero first-frame difference, that difference becomes
     * the audio delay. For example, a difference of 120 gives setAudioDelay(120). A difference of
     * 0 leaves the delay unchanged. A camera source sets the delay to 0, and any other source, or
     * no streamer, changes nothing.
     */
    public void setAudioVideoDiff(){
        LogUtils.d(TAG, "setAudioVideoDiff: ");
        if (currentSource instanceof RemoteVideoSource) {
            long firstFrameTimeDiff = ((RemoteVideoSource) remoteSource).getFirstFrameTimeDiff();
            if (firstFrameTimeDiff != 0 && streamer != null) {
                streamer.setAudioDelay(firstFrameTimeDiff);
                LogUtils.i(TAG, "  ├─ Set audio delay from LinkManager diff: " + firstFrameTimeDiff + "ms");
            }
        } else {
            if (currentSource instanceof CameraVideoSource && streamer != null) {
                streamer.setAudioDelay(0);
            }
        }
    }
    
    public void setCameraSource(VideoSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public void setRemoteSource(VideoSource remoteSource) {
        this.remoteSource = remoteSource;
    }

    public void setStreamer(Streamer streamer) {
        this.streamer = streamer;
    }
    
    public void startCurrentSource() {
        if (currentSource != null) {
            currentSource.start();
        }
    }
    
    public void stopCurrentSource() {
        LogUtils.d(TAG, "stop: currentSource = " + currentSource);
        if (currentSource != null) {
            currentSource.stop();
        }
    }
    
    /**
     * Returns without effect when camera is already current or no camera source is set. The old
     * source is stopped before the camera starts, and the frame listener is bound again after the
     * start.
     */
    public void switchToCamera() {
        LogUtils.d(TAG, "switchToCamera: ");

        synchronized (lock) {
            if (currentType == VideoSourceType.CAMERA || cameraSource == null) {
                return;
            }
            
            LogUtils.i(TAG, "[VIDEO SOURCE] Switching to Camera");
            LogUtils.i(TAG, "  ├─ From: " + currentType);
            LogUtils.i(TAG, "  └─ To: CAMERA");
            
            if (currentSource != null) {
                currentSource.stop();
            }

            currentSource = cameraSource;
            currentType = VideoSourceType.CAMERA;
            currentSource.start();

            if (cameraSource instanceof CameraVideoSource) {
                CameraVideoSource cameraVideoSource = (CameraVideoSource) this.cameraSource;
                cameraVideoSource.bindFrameListener();
                LogUtils.d(TAG, "  ├─ Reattached OnFrameAvailableListener for CameraVideoSource");
            }

            // Streamer changes happen only while its muxer is connected. The audio delay is reset
            // to 0, so an offset set for the remote source does not carry over into camera mode.
            if (streamer != null && streamer.isMuxerConnected()) {
                LogUtils.i(TAG, "  ├─ Starting microphone for Camera mode (encoder already running)");
                streamer.setRemoteVideoSource(false);
                streamer.startMicrophone();

                streamer.setAudioDelay(0);
            }

            LogUtils.i(TAG, "[VIDEO SOURCE] Switch completed");
            notifySourceChanged(VideoSourceType.CAMERA, currentSource);
        }
    }

    /**
     * Returns without effect when remote is already current or no remote source is set. Unlike
     * switchToCamera, the streamer is reconfigured before the old source stops.
     */
    public void switchToRemote() {
        synchronized (lock) {
            if (currentType == VideoSourceType.REMOTE || remoteSource == null) {
                return;
            }
            
            LogUtils.i(TAG, "[VIDEO SOURCE] Switching to Remote");
            LogUtils.i(TAG, "  ├─ From: " + currentType);
            LogUtils.i(TAG, "  └─ To: REMOTE");
            
            if (streamer != null && streamer.isMuxerConnected()) {
                // The microphone is stopped only if audio is currently encoding.
                if (streamer.isAudioEncoding()) {
                    LogUtils.i(TAG, "  ├─ Stopping microphone for Remote mode");
                    streamer.stopMicrophone();
                }
                
                streamer.setRemoteVideoSource(true);

                if (remoteSource instanceof RemoteVideoSource) {
                    RemoteVideoSource remoteVideoSource = (RemoteVideoSource) remoteSource;
                    long firstFrameTimeDiff = remoteVideoSource.getFirstFrameTimeDiff();
                    // A difference of 0 leaves the earlier delay in place, which is 0 after a
                    // connected switch to camera.
                    if (firstFrameTimeDiff != 0) {
                        streamer.setAudioDelay(firstFrameTimeDiff);
                        LogUtils.i(TAG, "  ├─ Set audio delay from LinkManager diff: " + firstFrameTimeDiff + "ms");
                    }
                }
            }
            
            if (currentSource != null) {
                currentSource.stop();
            }

            currentSource = remoteSource;
            currentType = VideoSourceType.REMOTE;
            currentSource.start();

            // The frame listener is reattached after start, as in switchToCamera.
            if (remoteSource instanceof RemoteVideoSource) {
                ((RemoteVideoSource) this.remoteSource).reattachFrameAvailableListener();
                LogUtils.d(TAG, "  ├─ Reattached OnFrameAvailableListener for RemoteVideoSource");
            }

            LogUtils.i(TAG, "[VIDEO SOURCE] Switch completed");
            notifySourceChanged(VideoSourceType.REMOTE, currentSource);

            // The encoder is restarted last, after listeners have already been told about the new
            // source.
            if (streamer != null && streamer.isMuxerConnected()) {
                LogUtils.i(TAG, "  ├─ Restarting VideoEncoder to rebind to new SurfaceTexture");
                streamer.restartVideoEncoder();
            }
        }
    }
}
