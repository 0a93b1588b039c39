/*
 * Wraps the system AudioManager as a process-wide singleton for reading and changing stream
 * volumes, mostly the music stream (3, AudioManager.STREAM_MUSIC). getInstance builds the one
 * instance, and its constructor fetches the AudioManager from the application context. Later calls
 * read or write through that field. The getters return 0 while the field is null.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class VolumeController {
    private static VolumeController instance = null;
    public AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;

    /**
     * The first caller's context picks the AudioManager; contexts passed on later calls are
     * ignored.
     */
    public static synchronized VolumeController getInstance(Context context) {
        synchronized (VolumeController.class) {
            if (instance == null) {
                instance = new VolumeController(context);
            }
            return instance;
        }
    }

    private VolumeController(Context context) {
        initAudioManager(context);
    }

    private void applyVolume(int streamType, int volume) {
        // The value is recorded even when no AudioManager exists, so it can differ from the real
        // stream volume.
        this.currentVolume = volume;
        if (this.audioManager != null) {
            this.audioManager.setStreamVolume(streamType, volume, 8);
        }
    }

    public void adjustVolume(boolean raise) {
        if (raise) {
            // Steps the music stream one notch up (1) or down (-1) and shows the system volume UI
            // (flag 1); unlike the getters, there is no null check on audioManager here.
            this.audioManager.adjustStreamVolume(3, 1, 1);
        } else {
            this.audioManager.adjustStreamVolume(3, -1, 1);
        }
    }

    public void setVolume(int streamType, int volume) {
        applyVolume(streamType, volume);
    }

    public void release() {
    }

    public int getMaxVolume(int streamType) {
        return this.audioManager != null ? this.audioManager.getStreamMaxVolume(streamType) : 0;
    }

    public int getVolume(int streamType) {
        return this.audioManager != null ? this.audioManager.getStreamVolume(streamType) : 0;
    }

    public void initAudioManager(Context context) {
        if (this.audioManager == null) {
            // Taking the application context keeps the singleton from holding a reference to
            // whatever shorter-lived context the caller passed.
            this.audioManager = (AudioManager) context.getApplicationContext().getSystemService("audio");
        }
    }

    public boolean isVolumeFixed() {
        return false;
    }

    public void setVolumeLimited(int volumePercent) {
        // The maximum is cached once a nonzero value is read; a 0 result, as when no AudioManager
        // exists, is looked up again on the next call.
        if (this.maxVolume == 0) {
            this.maxVolume = getMaxVolume(3);
        }
        // The argument is used directly as a volume index and clamped to the cached maximum, e.g.
        // 20 with a maximum of 15 sets 15.
        int current = volumePercent;
        int i = this.maxVolume;
        if (current > i) {
            current = i;
        }
        if (current <= i) {
            this.audioManager.setStreamVolume(3, current, 0);
        }
    }

    public void showPopVolume(Context context, View anchor) {
        try {
            if (this.audioManager == null) {
                // The field is filled only if still null, and here from the given context itself
                // rather than its application context.
                this.audioManager = (AudioManager) context.getSystemService("audio");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/VolumeController",
                    "showPopVolume");
            MLog.errorException("showPopVolume", e);
        }
    }
}
