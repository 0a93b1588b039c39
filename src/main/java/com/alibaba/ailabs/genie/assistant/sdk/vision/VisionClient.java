/*
 * Requests image frames from a remote vision service over IPC and hands their bytes to a listener.
 * start sets the started flag, registers this object with the Router server connection, and then
 * builds a one-row ImageReader whose surface goes to VisionManager.startCapture with the size,
 * center flag, mode and client key. Frames that the server writes to that surface arrive in
 * onImageAvailable, which skips a fixed header and passes the frame bytes on. Status codes come
 * back through onCommu and are posted to the main handler. The started flag is checked by both
 * callbacks and by onServerStatusChange, which uses it to replay start or stop.
 */
package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * The client to call server's feature to get data from remote server
 */
public class VisionClient extends CommuSvr implements ISvrConn, ImageReader.OnImageAvailableListener {
    private static final String TAG = "VisionClient";

    public static final int STATE_IDLE = 0;

    public static final int STATE_STARTING = 1;

    public static final int STATE_ACTIVE = 2;

    /**
     * Created once per instance in the constructor and sent with every VisionManager call, so the
     * server can tell this client's requests apart.
     */
    private final String clientId;

    /**
     * Gets the status codes that the server sends through onCommu, on the main handler, and only
     * while the client is started.
     */
    public interface onStatusListerner {
        int STATUS_SUCCESS = 0;
        int STATUS_ERROR = -1;
        int STATUS_UNAVAILABLE = -2;

        void onStatus(int status);
    }

    /**
     * Called from onImageAvailable with the same frameData array every time, and the next frame
     * overwrites it, so a listener that keeps the bytes must copy them.
     */
    public interface OnDataListerner {
        void onFrame(byte[] data);
    }

    private boolean started;
    /**
     * A mode set while stopped is not sent right away; startCapture carries it on the next start.
     */
    private int mode = DEFAULT_MODE;
    private ImageReader imageReader;
    /**
     * Both listeners are held weakly, so the caller must keep its own strong reference or
     * callbacks silently stop.
     */
    private WeakReference<OnDataListerner> dataListener;
    private WeakReference<onStatusListerner> statusListener;
    /**
     * Zero until setFrameSizeAndListener is called; createSurface returns null for non-positive
     * sizes, so a start before that call sends no capture request.
     */
    private int width, height;
    private boolean center;
    private final byte[] headerBuffer = new byte[1024];
    private byte[] frameData = null;

    private static final int DEFAULT_MODE = 0;

    private String clientKey;

    private VisionClient() {
        this(null);
    }

    public VisionClient(Context context) {
        super(context);
        this.clientId = AbstractCommu.generateClientId(context);
    }

    private OnDataListerner getDataListener() {
        return dataListener != null ? dataListener.get() : null;
    }

    /**
     * Chooses the key sent with startCapture: an explicit setClientKey value first, then the data
     * listener's toString, then the status listener's toString; if none exists it returns null and
     * VisionManager leaves out the "ck" entry.
     */
    private String resolveClientKey() {
        String k = getClientKey();
        if (!TextUtils.isEmpty(k)) {
            return k;
        }

        OnDataListerner l = getDataListener();
        if (l != null) {
            return l.toString();
        }

        onStatusListerner l2 = getStatusListener();
        if (l2 != null) {
            return l2.toString();
        }

        return null;
    }

    private Surface createSurface() {
        if (width <= 0 || height <= 0) {
            return null;
        }

        try {
            // One and a half bytes per pixel: for 640x480 this gives 460800 bytes, so the reader
            // is 461824 wide (frame plus the 1024-byte header) and 1 high, and holds at most two
            // images.
            int blh = width * height * 3 / 2;
            if (frameData == null || frameData.length != blh) {
                frameData = new byte[blh];
            }
            // Header and frame data are carried in a single row of the image
            imageReader = ImageReader.newInstance(blh + headerBuffer.length, 1, 36, 2);
            imageReader.setOnImageAvailableListener(this, Router.getHandler());

            return imageReader.getSurface();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void closeImageReader() {
        // Detach the reader before closing it
        ImageReader origReader = imageReader;
        imageReader = null;

        if (origReader != null) {
            try {
                origReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendCenter() {
        VisionManager vm = VisionManager.getInstance(getContext());
        vm.setCenter(clientId, center);
    }

    /**
     * Start to send request to remote server
     */
    private void notifyStart() {
        VisionManager vm = VisionManager.getInstance(getContext());

        // Any reader from an earlier start is released first, because every start builds a new
        // reader and surface.
        closeImageReader();
        Surface surface = createSurface();
        String ck = resolveClientKey();
        // With no surface nothing is sent, yet started stays true and the log still records the
        // attempt.
        if (surface != null) {
            vm.startCapture(clientId, getBinder(), width, height, center, surface, mode, ck);
        }

        Log.e(TAG, "notifyStart clientId = " + clientId + ",width = " + width + ",height = " + height
                + ",center =" + center + ", surface=" + (surface != null)
                + ",mode = " + mode + ",clientKey = " + ck);
    }

    /**
     * Stop the remote server
     */
    private void notifyStop() {
        VisionManager vm = VisionManager.getInstance(getContext());
        vm.stopCapture(clientId);

        closeImageReader();
        Log.e(TAG, "notifyStop clientId = " + clientId + ",width = " + width + ",height = " + height + ",center =" + center
                + ",clientKey = " + resolveClientKey());
    }

    private void dispatchStatus(int status) {
        // The check runs when the posted task runs, so statuses that were queued before stop are
        // dropped.
        if (!started) {
            return;
        }

        onStatusListerner l = getStatusListener();
        if (l != null) {
            try {
                l.onStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the status listener
     *
     * @return the status listener
     */
    public onStatusListerner getStatusListener() {
        return this.statusListener != null ? this.statusListener.get() : null;
    }

    /**
     * Set whether the requested capture is centered and send it to the server
     *
     * @param c the center flag
     */
    public synchronized void setCenter(boolean c) {
        // Sent to the server at once, whether or not the client is started, and also included in
        // every later startCapture.
        this.center = c;
        sendCenter();
    }


    /**
     * Set the server frame size and the listener
     *
     * @param w the frame width
     * @param h the frame height
     * @param l the listener who will process every incoming frame data
     */
    public synchronized void setFrameSizeAndListener(int w, int h, OnDataListerner l) {
        // The new size and listener only take effect at the next start, when notifyStart rebuilds
        // the reader; a capture that is running keeps its old surface.
        this.width = w;
        this.height = h;
        this.dataListener = new WeakReference<>(l);
    }


    /**
     * Set the status listener
     *
     * @param l the listener
     */
    public void setStatusListener(onStatusListerner l) {
        this.statusListener = new WeakReference<>(l);
    }

    /**
     * Get client key, which is set by {@link #setClientKey(String)}
     *
     * @return client key
     */
    public String getClientKey() {
        return clientKey;
    }


    @Override
    protected Bundle onCommu(int action, final Bundle pk) {
        // Status notification from the server
        if (action == 0) {
            if (getStatusListener() != null) {
                final int status = pk.getInt("d");
                AbstractCommu.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchStatus(status);
                    }
                });
            }

            return AbstractCommu.getBundle(true);
        }

        return super.onCommu(action, pk);
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        OnDataListerner l = getDataListener();
        // Frames that arrive with no listener, after stop, or before any surface was sized are
        // only logged.
        if (l == null || !started || frameData == null) {
            Log.e(TAG, "fail onImageAvailable clientId = " + clientId + ",width = " + width + ",height = " + height + ",center =" + center
                    + ",started =" + started + ",listener= " + l + ",frameData= " + frameData);
            return;
        }

        Image image = null;
        try {
            image = reader.acquireNextImage();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer bb = planes[0].getBuffer();

            // The row is read in order: first 1024 header bytes into headerBuffer, then exactly
            // frameData.length frame bytes; a buffer that is too short throws, and that frame is
            // skipped.
            bb.get(headerBuffer, 0, headerBuffer.length);
            bb.get(frameData, 0, frameData.length);

            l.onFrame(frameData);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The image is closed on every path, which frees a reader slot for the next frame.
            if (image != null) {
                try {
                    image.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized void onServerStatusChange(String s, IBinder binder) {
        if (started) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Set the client key of the request
     *
     * @param clientKey the request's client key which is sent to the server when capture starts
     */
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Set request's mode
     *
     * @param mode mode
     */
    public synchronized void setMode(int mode) {
        if (mode == this.mode) return;
        this.mode = mode;

        if (started) {
            VisionManager.getInstance(getContext()).setMode(clientId, this.mode);
        }
    }


    /**
     * Start the client service. Client can call {@link #stop()} to remove service
     */
    public synchronized void start() {
        // Set before anything else, so notifyStart and later connection callbacks see the client
        // as running.
        this.started = true;
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnectionByName(VisionManager.getServerName(), this, true);
        notifyStart();
    }

    /**
     * Stop the service.
     */
    public synchronized void stop() {
        // Cleared first, so queued status tasks and new frames are dropped and connection
        // callbacks replay stop.
        this.started = false;
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnectionByName(VisionManager.getServerName(), this);
        notifyStop();
    }
}
