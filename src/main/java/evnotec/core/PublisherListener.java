package evnotec.core;

/**
 * Muxer calls these on the main thread; after a reconnect, onReconnected runs first and then
 * onRequestKeyFrame.
 */
public interface PublisherListener {

    /**
     * Called when a RTMP connection and publishing has started successfully.
     */
    void onStarted();

    /**
     * Called when the RTMP connection is lost.
     */
    void onDisconnected();

    /**
     * Called when something fails during publishing.
     */
    void onError();

    /**
     * Called when streaming has stopped.
     */
    void onStopped();

    /**
     * Called when the first video frame is available.
     */
    default void onFirstFrameAvailable() {}

    /**
     * 当需要请求关键帧时回调
     */
    default void onRequestKeyFrame() {}

    /**
     * 当重连成功后回调
     */
    default void onReconnected() {}
}
