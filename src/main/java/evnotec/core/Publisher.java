package evnotec.core;

import android.opengl.GLSurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import evnotec.camera.CameraMode;

/**
 * RTMP publisher: takes the camera (phone) or remote (glasses) picture, encodes it and pushes it to
 * the stream url. EvnoTec is the implementation; create() builds one.
 */
public interface Publisher {

    static Publisher create(AppCompatActivity activity, GLSurfaceView glView, String streamUrl,
                            int videoWidth, int videoHeight, int frameRate, int videoBitrate,
                            CameraMode cameraMode, PublisherListener publisherListener,
                            RemoteConnectListener remoteConnectListener) {
        EvnoTec publisher = new EvnoTec(activity, glView, streamUrl, videoWidth, videoHeight, frameRate,
                videoBitrate, cameraMode, publisherListener, remoteConnectListener);
        activity.getLifecycle().addObserver(publisher);
        return publisher;
    }

    void openCamera();

    void closeCamera();

    void stopCameraCapture();

    void switchToRemoteSource();

    void switchToCameraSource();

    void retryRemoteConnection();

    void feedRemoteData(byte[] data, long timestampMs, long pts);

    void sendRemotePacket(String type, byte[] data, long timestampMs, long pts);

    boolean isRemoteDecoding();

    boolean fillRemoteStats(StringBuilder sb);

    void updateUrl(String streamUrl);

    String getStreamUrl();

    void startPublishing(String streamUrl);

    void restartPublishing();

    void stopStreaming();

    boolean isStreaming();

    void startRecording();

    void stopRecording();

    void release();
}
