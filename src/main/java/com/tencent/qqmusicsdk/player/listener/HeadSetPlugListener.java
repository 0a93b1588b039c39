/*
 * Tracks whether a wired headset is plugged in and pauses playback when audio output is about to
 * become noisy. One anonymous BroadcastReceiver handles both the headset-plug and becoming-noisy
 * broadcasts; registerReceiver attaches it with a single filter and unregisterReceiver detaches
 * it. The receiver writes headSetPlugged from each plug broadcast's state extra, and
 * isHeadSetPlugged reads that flag.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class HeadSetPlugListener {

    private static final String TAG = "HeadSetPlugListener";

    /**
     * Starts false and is only changed by a plug broadcast whose state is 0 or 1; any other state
     * leaves the last value in place.
     */
    private boolean headSetPlugged = false;

    /**
     * Used for both registering and unregistering, so both calls go through the same Context.
     */
    private final Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        private BaseMediaListener mediaListener;

        private void initMediaListener() {
            SDKLog.i(TAG, "initMediaButtonHelper");
            if(mediaListener == null) {
                mediaListener = QQMusicConfigNew.isTvPlatform() ? MediaButtonListenerForTv.getInstance(context) : MediaButtonListener.getInstance(context);
            }
        }

        private void registerMediaListener() {
            SDKLog.i(TAG, "registerMediaButton");
            if(mediaListener != null) {
                mediaListener.register();
            }
        }

        private void unregisterMediaListener() {
            SDKLog.i(TAG, "unregisterMediaButton");
            if(mediaListener != null) {
                mediaListener.unregister2();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.e(TAG, "onReceive: " + intent);
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Playback is paused only when both config switches are on; otherwise a noisy
                // broadcast is just logged.
                if(QQMusicConfigNew.isPlayerServiceEnabled() && QQMusicConfigNew.isLoudnessCacheEnabled()) {
                    MLog.debug(TAG, "ACTION_AUDIO_BECOMING_NOISY pause real time ");
                    PlayListManager.getInstance(context).pauseRealTime();
                }
            }
            // There is no return after the noisy branch, so every intent reaches this check, which
            // acts only when a state extra is present.
            try {
                if(intent.hasExtra("state")) {
                    // The default of 2 matches neither 0 nor 1, so a state extra that can't be
                    // read as an int ends in the else branch and is logged.
                    if(intent.getIntExtra("state", 2) == 0) {
                        SDKLog.i(TAG, "HeadSet plugin out......!");
                        headSetPlugged = false;
                    } else if(intent.getIntExtra("state", 2) == 1) {
                        headSetPlugged = true;
                        SDKLog.i(TAG, "HeadSet plugin in......!");
                    } else {
                        SDKLog.e(TAG, "other state...  " + intent.getIntExtra("state", -1));
                    }
                }
            } catch(Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HeadSetPlugListener$1",
                        "onReceive");
                SDKLog.e(TAG, e.getMessage());
                SDKLog.e(TAG, "onReceive: error!!!");
            }
        }
    };

    public HeadSetPlugListener(Context context) {
        this.context = context;
    }

    public boolean isHeadSetPlugged() {
        return headSetPlugged;
    }

    @SuppressLint("WrongConstant")
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        PrivacyAdditionalProxy.addAction(intentFilter, AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Priority 1000 places this receiver early when the broadcast is delivered in order.
        intentFilter.setPriority(1000);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while system broadcasts
        // still arrive.
        BroadcastUtils.INSTANCE.registerSystemReceiver(context, receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver() {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered, such as
            // on a second call; the catch logs it instead of propagating it.
            context.unregisterReceiver(receiver);
        } catch(Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HeadSetPlugListener", "unRegister");
            SDKLog.error(TAG, e);
        }
    }
}
