/*
 * Plays an incoming media stream: onCreate reads the peer IP and port from the launching Intent
 * into Config, then builds a SurfaceView, a MediaDecoder and a LinkManager. When the surface is
 * created, the decoder is bound to it and raw video and audio dump files are opened and handed to
 * the decoder. A UDP client Transport is then created with the LinkManager as its listener, and a
 * ConnectionThread sets up the link and starts the handshake. The surface callback, the connection
 * thread and stopAll share the stopped flag and the lock object, so teardown in onDestroy runs
 * once and no transport is started after it.
 */
package com.alibaba.genie.viewcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.genie.viewcast.transport.Transport;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RTP Play Activity for receiving and playing video/audio streams.
 * Handles Surface management, transport connection, and media decoding.
 */
public class RtpPlayActivity extends Activity {
    private static final String TAG = "RtpPlayActivity";
    
    // Intent keys
    public static final String INTENT_KEY_IP = "ip";
    public static final String INTENT_KEY_PORT = "port";

    // Configuration
    private String remoteIp = "10.68.155.132";
    /**
     * Stays -1 until handleIntent runs; with an Intent it becomes the port extra or, if that is
     * absent, the current Config.dstVideoPort.
     */
    private int port = -1;
    /**
     * Gives the aspect ratio for adjustSurfaceLayout; it is copied from Config once, at
     * construction, and not updated from the stream.
     */
    private int videoWidth = Config.videoWidth;
    private int videoHeight = Config.videoHeight;

    // MediaDecoder instance
    private MediaDecoder mediaDecoder;
    
    // Transport components
    private Transport transport;
    /**
     * Built around mediaDecoder in initComponents and registered as the transport's listener in
     * surfaceCreated.
     */
    private LinkManager linkManager;

    // View components
    private SurfaceView surfaceView;

    // Lifecycle flags
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    // Synchronization object for transport and link manager
    private final Object lock = new Object();

    // File dump output streams
    private FileOutputStream videoDumpStream;
    /**
     * Both dump streams are opened in surfaceCreated and closed only by stopAll; each stays null
     * if the external files directory is unavailable or opening fails.
     */
    private FileOutputStream audioDumpStream;

    /**
     * Activity creation lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate");
        
        // The Intent must be read first so Config.dstIp and dstVideoPort hold the requested peer
        // when surfaceCreated builds the transport; setupView must precede initComponents, which
        // registers the callback on surfaceView.
        handleIntent(getIntent());
        setupView();
        initComponents();
    }
    
    /**
     * Handle intent parameters
     */
    private void handleIntent(Intent intent) {
        // With no Intent, remoteIp keeps its default, port stays -1 and Config is left unchanged.
        if (intent == null) {
            return;
        }
        final String inIp = intent.getStringExtra(INTENT_KEY_IP);
        // A missing or empty ip extra keeps the current remoteIp.
        if (!TextUtils.isEmpty(inIp)) {
            remoteIp = intent.getStringExtra(INTENT_KEY_IP);
        }
        port = intent.getIntExtra(INTENT_KEY_PORT, Config.dstVideoPort);

        // The Transport is created from these Config fields, not from the instance fields, so this
        // write decides which peer is contacted.
        Config.dstIp = remoteIp;
        Config.dstVideoPort = port;
        LogUtils.d("input:ip: " + remoteIp + ", port: " + port);
    }
    
    /**
     * Initialize view components
     */
    private void setupView() {
        // Keep screen on during playback
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Create layout container
        FrameLayout rootLayout = new FrameLayout(this);

        // Create SurfaceView - size will be controlled by layout parameters
        surfaceView = new SurfaceView(this);

        // The view's FrameLayout.LayoutParams created here are later resized and offset by
        // adjustSurfaceLayout.
        rootLayout.addView(surfaceView);
        setContentView(rootLayout);
    }
    
    /**
     * Initialize decoder and link manager components
     */
    private void initComponents() {
        // Initialize MediaDecoder
        mediaDecoder = new MediaDecoder(Config.videoWidth, Config.videoHeight);

        // Initialize link manager with MediaDecoder
        linkManager = new LinkManager(mediaDecoder);

        // Set surface callback
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    /**
     * Adjust SurfaceView layout to maintain aspect ratio
     */
    private void adjustSurfaceLayout(int surfaceWidth, int surfaceHeight) {
        // Guards the division below; with a non-positive video size the surface keeps its current
        // layout.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        // Example for the first branch: a 1920x1080 video gives a ratio of about 1.778; a
        // 2000x1000 container has ratio 2.0, so height stays 1000, width becomes 1778, and the
        // left margin is 111.
        float videoAspectRatio = (float) videoWidth / videoHeight;

        int layoutWidth, layoutHeight;

        // Calculate the size of sub-interface to maintain the aspect ratio
        if ((float) surfaceWidth / surfaceHeight >= videoAspectRatio) {
            // Container is too wide, constrain by height
            layoutHeight = surfaceHeight;
            layoutWidth = Math.round(surfaceHeight * videoAspectRatio);
        } else {
            // Container is too high, constrain by width
            layoutWidth = surfaceWidth;
            // Example: an 800x800 container is narrower than a 16:9 video, so width stays 800,
            // height becomes 450 and the top margin is 175.
            layoutHeight = Math.round(surfaceWidth / videoAspectRatio);
        }

        // The cast holds because setupView adds surfaceView directly to a FrameLayout.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;
        // The margins center the view in the container by splitting the leftover space evenly,
        // rounding down through integer division.
        layoutParams.leftMargin = (surfaceWidth - layoutWidth) / 2;
        layoutParams.topMargin = (surfaceHeight - layoutHeight) / 2;
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Surface callback for handling surface lifecycle
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Once stopAll has run, a late surface creation must not touch the released decoder or
            // open new dump files.
            if (stopped.get()) {
                return;
            }
            final Surface surface = holder.getSurface();

            // The decoder is bound to the surface before the transport is started below; any
            // exception in this block is logged, and if it is thrown before transport creation no
            // link is started.
            try {
                // Initialize MediaDecoder with the proper Surface
                mediaDecoder.init(surface);
                
                // Open dump file before setting it to MediaDecoder
                openVideoDumpFile();
                
                // Set dump stream to MediaDecoder
                if (mediaDecoder != null) {
                    mediaDecoder.setVideoDumpStream(videoDumpStream);
                }
                
                openAudioDumpFile();
                // The audio stream is passed even when it is null, which is the case when opening
                // it failed.
                mediaDecoder.setAudioDumpStream(audioDumpStream);
                
                // Start transport connection after decoder is initialized
                if (stopped.get()) {
                    return;
                }
                
                // The stopped flag is checked again under the lock because stopAll sets it and
                // then takes the same lock, so a transport created here is either destroyed by
                // stopAll or never created.
                synchronized (lock) {
                    if (stopped.get()) {
                        return;
                    }
                    
                    // A repeated surfaceCreated keeps the existing transport instead of opening a
                    // second link.
                    if (transport != null) {
                        return;
                    }
                    
                    // Create Transport instance
                    transport = new Transport(
                            Transport.Role.UDP_CLIENT,
                            Config.dstIp,
                            Config.dstVideoPort
                    );

                    // Set transport listener
                    if (transport != null && linkManager != null) {
                        // The listener is registered before the connection thread begins link
                        // setup.
                        transport.setTransportListener(linkManager);

                        // Start connection in background thread
                        final ConnectionThread connectionThread = new ConnectionThread(RtpPlayActivity.this);
                        // Link setup and handshake run off the main thread; the thread takes the
                        // same lock, so it waits until this block exits.
                        connectionThread.start();
                    }
                }
                
            } catch (Exception e) {
                LogUtils.e(TAG, "Error initializing media components" + e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Handle surface size changes
            if (!stopped.get()) {
                // Uses the parent container's size rather than the width and height passed in, so
                // the fit is computed against the whole available area.
                final View container = (View) surfaceView.getParent();
                adjustSurfaceLayout(container.getWidth(), container.getHeight());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Open video dump file
     */
    private void openVideoDumpFile() {
        try {
            final File dir = getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            // The file name carries a timestamp to the second, and the file is created in the
            // app-specific external files directory; hevc in Config.videoMimeType gives .h265, any
            // other value .h264.
            final String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            final String ext = "video/hevc".equals(Config.videoMimeType) ? ".h265" : ".h264";
            final String name = "recv_raw_" + ts + ext;
            final File outFile = new File(dir, name);
            videoDumpStream = new FileOutputStream(outFile);
            LogUtils.d(TAG, "file path: " + outFile.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.e(TAG, "can not open file");
            e.printStackTrace();
        }
    }

    /**
     * Close video dump file
     */
    private void closeVideoDumpFile() {
        // Clearing the field after closing turns a repeated call into a no-op.
        if (videoDumpStream != null) {
            try {
                videoDumpStream.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "Error closing video dump file" + e);
            }
            videoDumpStream = null;
        }
    }
    
    /**
     * Works like openVideoDumpFile for audio, always with a recv_audio_ prefix and an .aac
     * extension.
     */
    private void openAudioDumpFile() {
        try {
            final File dir = getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            final String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            final String ext = ".aac";
            final String name = "recv_audio_" + ts + ext;
            final File outFile = new File(dir, name);
            audioDumpStream = new FileOutputStream(outFile);
            LogUtils.d(TAG, "audio file path: " + outFile.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.e(TAG, "can not open audio file" + e);
        }
    }

    private void closeAudioDumpFile() {
        if (audioDumpStream != null) {
            try {
                audioDumpStream.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "closeRecvAudioDumpFile: " + e);
            }
            audioDumpStream = null;
        }
    }
    
    /**
     * Stop all components and release resources
     */
    private void stopAll() {
        LogUtils.d(TAG, "stopAll");
        // compareAndSet lets teardown run at most once and publishes the stopped state that
        // surfaceCreated and ConnectionThread check before starting work.
        if (!stopped.compareAndSet(false, true)) {
            return;
        }

        // Stop transport connection first
        synchronized (lock) {
            // Holding the lock waits for a running surfaceCreated block or connection handshake to
            // finish; the link is destroyed before the decoder is released.
            try {
                if (transport != null) {
                    transport.destroyLink();
                    transport = null;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Error destroying transport link" + e);
            }

            // Release MediaDecoder
            try {
                if (mediaDecoder != null) {
                    mediaDecoder.release();
                    mediaDecoder = null;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Error releasing MediaDecoder" + e);
            }
        }

        // Close dump files after transport is stopped
        try {
            // Dump files are closed only after the transport and decoder have been released.
            closeVideoDumpFile();
            closeAudioDumpFile();
        } catch (Exception e) {
            LogUtils.e(TAG, "Error closing video dump file" + e);
        }
    }
    
    /**
     * Activity destruction lifecycle
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, hashCode() + "_onDestroy");
        // This is the only caller of stopAll, so all release happens when the activity is
        // destroyed.
        stopAll();
    }
    
    /**
     * Background thread that sets up the transport link and starts the handshake.
     * Holds the activity only through a weak reference.
     */
    private static class ConnectionThread extends Thread {
        /**
         * A weak reference, so a thread that outlives the activity does not keep it reachable.
         */
        private final WeakReference<RtpPlayActivity> activityRef;
        
        ConnectionThread(RtpPlayActivity activity) {
            super("RTPConnectionThread");
            this.activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void run() {
            final RtpPlayActivity activity = activityRef.get();
            // Gives up if the activity was collected, stopped or finishing before the thread ran.
            if (activity == null || activity.stopped.get() || activity.isFinishing()) {
                return;
            }
            
            // Runs under the activity's lock, so stopAll cannot destroy the transport while
            // setupLink or the handshake is in progress.
            synchronized (activity.lock) {
                // Build configuration JSON
                JSONObject config = new JSONObject();
                try {
                    // The same capability description TransportImpl builds for its server-side
                    // roles; here it goes to setupLink as the arg, with an empty peer string.
                    config.put("videoType", "h265+h264");
                    config.put("audioProfile", "AACObjectLC");
                    config.put("sampleRate", 48000);
                    config.put("channelCount", 2);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // Setup is skipped if the transport is gone or the activity has stopped; for a UDP
                // client it also fails when TransportImpl's peer IP or port checks fail.
                final String configJson = config.toString();
                
                // Setup transport link
                boolean ok = activity.transport != null && !activity.stopped.get() && activity.transport.setupLink(configJson, "");
                
                // The handshake is attempted only after a successful setup, and its return value
                // is ignored.
                if (ok) {
                    activity.transport.handShakeServer();
                    LogUtils.d("start handShakeServer");
                } else {
                    LogUtils.e(TAG, "Failed to setup link");
                }
            }
        }
    }
}
