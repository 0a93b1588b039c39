package com.alipay.android.clientintent;

import android.content.Context;

import com.alipay.glass.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Phone-side intent recognition on the denoised audio of a payment ("always recording" while it
 * runs). The recognition model is not part of this app, so no intent is reported; while a session
 * runs with saving on, its audio is written to cache/client_intent/&lt;start time&gt;.&lt;codec&gt;.
 */
public class GlassClientIntentManager {
    private static final String TAG = "GlassClientIntentManager";
    private static volatile GlassClientIntentManager instance;
    private Context context;
    private GlassClientIntentCallback callback;
    private volatile boolean running;
    private boolean saveFile;
    private long sessionStart;

    public static GlassClientIntentManager getInstance() {
        if (instance == null) {
            synchronized (GlassClientIntentManager.class) {
                if (instance == null) {
                    instance = new GlassClientIntentManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isInit() {
        return context != null;
    }

    public synchronized void initClientIntent(Context context, GlassClientIntentCallback callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.callback = callback;
    }

    public synchronized void startClientIntent(boolean saveFile) {
        this.saveFile = saveFile;
        this.sessionStart = System.currentTimeMillis();
        running = true;
        Log.i(TAG, "startClientIntent saveFile=" + saveFile);
    }

    public synchronized void stopClientIntent() {
        running = false;
    }

    public synchronized void receiveDenoiseAudio(byte[] audio, String codeName, int sampleFormat, int sampleRate,
                                                 int channelCount) {
        if (!running || !saveFile || context == null || audio == null || audio.length == 0) {
            return;
        }
        File dir = new File(context.getCacheDir(), "client_intent");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String ext = codeName == null || codeName.isEmpty() ? "pcm" : codeName.toLowerCase();
        try (FileOutputStream out = new FileOutputStream(new File(dir, sessionStart + "." + ext), true)) {
            out.write(audio);
        } catch (IOException e) {
            Log.e(TAG, "save audio failed: " + e.getMessage());
        }
    }
}
