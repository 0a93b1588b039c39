/*
 * Requests and abandons audio focus for music playback through AudioManager, which is fetched once
 * in the constructor; initialize does nothing. On API 26 and later, requestAudioFocus builds an
 * AudioFocusRequest with media and music attributes and stores it, and abandonAudioFocus gives
 * back that same request. Below API 26, or after release has dropped the stored request, the
 * listener-based calls are used.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

public class NormalAudioFocus implements AudioFocusInt {
    private static final String TAG = "NormalAudioFocus";

    /**
     * Null when the context was null or the lookup threw; every focus call then reports false.
     */
    private AudioManager audioManager = null;
    /**
     * The last request built by requestAudioFocus on API 26 and later; abandon uses it while set.
     */
    private AudioFocusRequest audioFocusRequest = null;

    public NormalAudioFocus(Context context) {

        try {
            if(context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            } else {
                MLog.error(TAG, "context is null");
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/NormalAudioFocus", "<init>");
            MLog.errorException(TAG, e);
        }

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean requestAudioFocus(OnAudioFocusChangeListener listener) {
        int r = 0;
        // A fresh request is built on each call and replaces the stored one, so a later abandon
        // gives back the latest request.
        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildFocusRequest(listener);
            r = audioManager.requestAudioFocus(audioFocusRequest);
        } else if (audioManager != null) {
            r = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        MLog.debug(TAG, "requestAudioFocus: " + r);
        // Only GRANTED counts as success: a failure, a missing manager (r stays 0) or a delayed
        // grant all return false.
        return !(AudioManager.AUDIOFOCUS_REQUEST_GRANTED != r);
    }

    @Override
    public boolean abandonAudioFocus(OnAudioFocusChangeListener listener) {
        // While a request is stored the passed listener is not used; without one, the
        // listener-based abandon runs.
        if (audioManager != null && audioFocusRequest != null) {
            int r =  audioManager.abandonAudioFocusRequest(audioFocusRequest);
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == r;
        } else {
            return (audioManager != null && (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(listener)));
        }
    }

    /**
     * Forgets the stored request, so the next abandon without a request falls back to the
     * listener-based one.
     */
    @Override
    public void release(Context context) {
        audioFocusRequest = null;
    }

    public void buildFocusRequest(OnAudioFocusChangeListener listener) {

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Whether a delayed focus gain is accepted is asked of the special-need interface on every
        // request.
        boolean hasDelay = QQPlayerServiceNew.getSpecialNeedInterface().acceptsDelayedFocusGain();
        MLog.debug(TAG,"acceptsDelayedFocusGain: " + hasDelay);
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(hasDelay)
                .setOnAudioFocusChangeListener(listener)
                .build();
    }
}
