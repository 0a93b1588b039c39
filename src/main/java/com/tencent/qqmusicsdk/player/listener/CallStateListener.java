/*
 * The constructor subscribes a PhoneStateListener through TelephonyManager and
 * disableCallStateListener unsubscribes it, with the static listening flag set by each on success.
 * On ringing or off-hook the callback sets the static callActive flag, remembers in
 * resumeAfterCall whether playback was running at the first such event, and pauses unless the
 * global setting read by isPlaybackRecorderOptimized is 1; on idle it clears callActive and
 * resumes if the flag was set. resumeAfterCall is guarded by lock, which the callback and
 * setResumeAfterCall share.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

/**
 * Listens to call state changes.
 * Pauses active playback on call and resumes it after the call ends.
 */
public class CallStateListener  {

    private static final String TAG = "CallStateListener";

    /**
     * Static, so shared by every instance; written only inside the callback.
     */
    private static boolean callActive = false;

    public static boolean getCallActive(){
        return  callActive;
    }

    /**
     * Active context
     */
    private final Context context;

    @VisibleForTesting
    public static boolean listening = false;

    /**
     * Lock to synchronize access to resumeAfterCall
     */
    private final Object lock = new Object();

    /**
     * True when playback has to be resumed after the call is completed
     */
    private boolean resumeAfterCall = false;

    /**
     * Check for incoming calls
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            SDKLog.info(TAG, "CallStateTest onCallStateChanged() state:" + state + " incomingNumber:" + incomingNumber);
            // The whole transition runs under lock so setResumeAfterCall cannot slip in between
            // reading and clearing resumeAfterCall.
            synchronized (lock) {
                // Events that arrive while the player service is closed are dropped entirely,
                // including the callActive update.
                if(!QQMusicServiceHelper.isPlayerServiceOpen()){
                    return;
                }
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Trace: while playing, RINGING sets resumeAfterCall to true and pauses;
                        // OFFHOOK then sees no playback but keeps true; IDLE resumes and resets it
                        // to false.
                        boolean mIsPlaying = PlayStateHelper.isPlayingForUI();
                        SDKLog.debug(TAG, " mResumeAfterCall:" + resumeAfterCall + " isplaying :" + mIsPlaying);
                        callActive = true;
                        if (!resumeAfterCall) {
                            // 只记录首次的播放状态，避免被后续的状态覆盖
                            resumeAfterCall = mIsPlaying;
                        }

                        //录屏录音优化开关开启后，不需要在打电话阶段暂停播放。
                        if (mIsPlaying) {
                            boolean isOptimized = isPlaybackRecorderOptimized(context);
                            if (!isOptimized) {
                                QQMusicServiceHelper.sService.pause(false, 0);
                            }
                        }
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        SDKLog.debug(TAG, " mResumeAfterCall 2: " + resumeAfterCall);
                        callActive = false;
                        // If the call began while paused, or setResumeAfterCall(false) ran
                        // meanwhile, idle only logs an error and playback is left as it is.
                        if (resumeAfterCall) {
                            resumeAfterCall = false;
                            QQMusicServiceHelper.sService.resume(false, 0);
                        } else {
                            SDKLog.error(TAG, "CALL_STATE_IDLE but not mResumeAfterCall");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public CallStateListener(Context context) {
        this.context = context;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Data-connection changes are also subscribed, but only onCallStateChanged is
                // overridden, so only call-state events are handled.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
                listening = true;
            }
            SDKLog.debug(TAG, "CallStateTest CallStateListener() finish");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/CallStateListener", "<init>");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    private boolean isPlaybackRecorderOptimized(@NonNull Context context){
        // A missing setting defaults to 0, so by default playback is paused during calls.
        return Settings.Global.getInt(context.getContentResolver(), "optimize_for_MiuiAudioplaybackRecorder", 0) == 1;
    }

    public void disableCallStateListener() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // LISTEN_NONE removes every subscription for this listener.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                listening = false;
            }
            SDKLog.info(TAG, "disableCallStateListen");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/CallStateListener", "disableCallStateListen");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Lets callers decide whether the next idle state resumes playback; it takes the same lock as
     * the callback.
     */
    public void setResumeAfterCall(boolean resume) {
        synchronized (lock) {
            resumeAfterCall = resume;
        }
    }
}
