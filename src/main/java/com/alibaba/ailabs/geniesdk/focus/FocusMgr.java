/*
 * Manages audio focus and a MediaSession for the assistant's own playback. requestFocus only posts
 * a message to the core's handler thread, replacing any still-queued one. There
 * processRequestFocus acquires focus for a reason code (status 1), marks playback paused (status
 * 5) or releases focus (any other status). mAguiFocusStatus records which kind of focus is held; a
 * long-term GAIN hold makes later transient requests and releases skip AudioManager until focus is
 * lost. MediaSession work runs on its own looper thread, driven by messages 1 to 4 and guarded by
 * mSessionLock, while system focus changes arrive through mOnChangeListener and are forwarded to
 * the listener given to setFocusListener.
 */
package com.alibaba.ailabs.geniesdk.focus;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class FocusMgr implements IFocus, IFocusListener, Handler.Callback {

    private static final String TAG = "_AGUI_ FocusMgr_Java";
    private Context mContext;
    private AudioManager mAudioManager;
    /**
     * Receives every value from onFocusChange. It is called without a null check, so it has to be
     * set before the first system focus change arrives.
     */
    private IFocusListener mIFocusListener;
    private AudioFocusRequest mFocusRequest;
    /**
     * Runs on AiLabsCore's handler thread, so focus requests are processed one at a time in
     * posting order.
     */
    private Handler mHandler;
    private MediaSession mMediaSession;
    /**
     * Assigned by the session thread once its Looper is ready. Until then it is null and every
     * session message is skipped, but the focus request itself still goes ahead.
     */
    private Handler mMediaSessionHandler;
    private static final int MSG_requestFocus = 0;
    /**
     * Reason codes, passed as the second argument of requestFocus when the status is 1.
     */
    private static final int REASON_TTS_URL = 0;
    private static final int REASON_SESSION = 1;
    private static final int REASON_TTS = 2;
    private static final int REASON_STOP_3RD = 3;
    private static final int REASON_NAVI_TTS = 4;
    // 0: none, 1: held, 2: paused, 3: resumed
    private int mAudioFocus = AudioManager.AUDIOFOCUS_NONE;
    // hold audio focus 0,1,2,3,4
    // 0: release, default.
    // 1: session
    // 2: navi tts
    // 3: url
    // 4: tts
    private static final int AUDIO_FOCUS_RELEASE = 0;
    private static final int HOLD_AUDIO_FOCUS_TRANSIENT = 1;
    private static final int HOLD_AUDIO_FOCUS_TRANSIENT_MAY_DUCK = 2;
    private static final int HOLD_AUDIO_FOCUS_GAIN = 3;
    private static final int HOLD_AUDIO_FOCUS_TRANSIENT_BY_TTS = 4;
    /**
     * Kind of focus currently held, one of the constants above. HOLD_AUDIO_FOCUS_GAIN is left only
     * through AUDIOFOCUS_LOSS in the listener, because releaseAudioFocus keeps it and the
     * transient branches skip while it is set.
     */
    private int mAguiFocusStatus = AUDIO_FOCUS_RELEASE;

    // Synchronize on mSessionLock when accessing mMediaSession.
    private final Object mSessionLock = new Object();

    /**
     * Needs AiLabsCore's handler thread to be running already, since its Looper backs mHandler.
     * The session thread starts here but sets its handler later, on its own thread.
     */
    public FocusMgr(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAcceptsDelayedFocusGain(false)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener(mOnChangeListener).build();
        mHandler = new Handler(AiLabsCore.getInstance().getHandlerThread().getLooper(), this);

        new Thread("AguiMediaSessionThread") {

            public void run() {
                // Looper.prepare must come before the Handler is built on this thread. Looper.loop
                // then blocks for the life of the thread, serving session messages.
                Looper.prepare();
                mMediaSessionHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // Every message holds the lock, so the session cannot be swapped or
                        // released while updatePlaybackState uses it from the focus thread.
                        synchronized (mSessionLock) {
                            if (message.what == 1) {
                                // 1: new && active
                                Context context = (Context) message.obj;
                                // Message 1 creates the session only when none exists, then
                                // activates it and reports playing. Its callback turns media
                                // buttons into music agent commands.
                                if (mMediaSession == null) {
                                    mMediaSession = new MediaSession(context, "AguiPlaySession");
                                    mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                                            MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                                    mMediaSession.setCallback(new MediaSession.Callback() {
                                        @Override
                                        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                                            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                                            // Only key-down events are acted on. A button press
                                            // arrives as a down and an up event, so it sends a
                                            // single command.
                                            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                int keyCode = event.getKeyCode();
                                                // 0: unknown, 1: play, 2: pause, 3: next, 4: previous
                                                int cmdValue = 0;
                                                // For example, KEYCODE_MEDIA_NEXT sends 3; any other
                                                // key still sends 0 to the music agent.
                                                switch (keyCode) {
                                                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                                                        LogUtils.e(TAG, "GAGMC_MediaSession receive play cmd");
                                                        cmdValue = 1;
                                                        break;
                                                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                                        LogUtils.e(TAG, "GAGMC_MediaSession receive pause cmd");
                                                        cmdValue = 2;
                                                        break;
                                                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                                                        LogUtils.e(TAG, "GAGMC_MediaSession receive next cmd");
                                                        cmdValue = 3;
                                                        break;
                                                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                                        LogUtils.e(TAG, "GAGMC_MediaSession receive prev cmd");
                                                        cmdValue = 4;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                AiLabsCore.getInstance().sendAVRCPCmdToMusicAgent(cmdValue);
                                            }
                                            // Every media button intent is reported as handled,
                                            // including key-up and unmapped ones.
                                            return true;
                                        }
                                    });
                                    LogUtils.e(TAG, "GAGMC_MediaSession created");
                                }
                                LogUtils.e(TAG, "GAGMC_MediaSession setActived");
                                mMediaSession.setActive(true);
                                updatePlaybackState(PlaybackState.STATE_PLAYING);
                            } else if (message.what == 2) {
                                // 2: release
                                if (mMediaSession != null) {
                                    // Clearing the field after release makes the next message 1 or
                                    // 3 build a new session.
                                    mMediaSession.setActive(false);
                                    mMediaSession.release();
                                    mMediaSession = null;
                                    LogUtils.e(TAG, "GAGMC_MediaSession released");
                                }
                            } else if (message.what == 3) {
                                // 3: new && active, without flags and callback
                                Context context = (Context) message.obj;
                                // Message 3 reuses whatever session already exists, including one
                                // made by message 1 with its button callback. Only a freshly made
                                // session lacks the flags and callback.
                                if (mMediaSession == null) {
                                    mMediaSession = new MediaSession(context, "AguiPlaySession");
                                    LogUtils.e(TAG, "GAGMC_MediaSession only created mediaSession without flag and callback.");
                                }
                                LogUtils.e(TAG, "GAGMC_MediaSession setActived");
                                mMediaSession.setActive(true);
                                updatePlaybackState(PlaybackState.STATE_PLAYING);
                            } else if (message.what == 4) {
                                // Message 4 only reports paused and leaves the session active.
                                updatePlaybackState(PlaybackState.STATE_PAUSED);
                                LogUtils.e(TAG, "GAGMC_MediaSession_check set PlayStatus to Pause when Url/tts paused/suspend/stop ！！！！！！！！！！");
                            }
                        }
                        return true;
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    /**
     * Returns true only when AudioManager answers 1 (AUDIOFOCUS_REQUEST_GRANTED), or when a GAIN
     * hold makes the request unneeded. mAguiFocusStatus is written before the request and does not
     * depend on its answer. The finally block sets mAudioFocus to 1, the value of AUDIOFOCUS_GAIN,
     * whatever the outcome.
     */
    private boolean getAudioFocus(int reason) {
        LogUtils.e(TAG, "GAGMC_MediaSession_check in getAudioFocus mAguiFocusStatus = " + mAguiFocusStatus);
        boolean ret = false;
        try {
            switch (reason) {
                case REASON_TTS_URL:
                    LogUtils.e(TAG, "t2 GAGMC_MediaSession new mMediaSession and set active, mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN.");
                    synchronized (mSessionLock) {
                        if (mMediaSessionHandler != null) {
                            LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus release MediaSession first.");
                            // Both messages go to the same Looper and run in order. Any old
                            // session, such as a plain one from message 3, is released before a
                            // new one with the button callback is made.
                            mMediaSessionHandler.sendEmptyMessage(2);
                            LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus send new and active msg.");
                            mMediaSessionHandler.obtainMessage(1, mContext).sendToTarget();
                        }
                    }
                    mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN;
                    LogUtils.e(TAG, "GAGMC STOP_3RD means request long focus but do not need mediaSession.");
                    ret = 1 == mAudioManager.requestAudioFocus(mOnChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    break;
                case REASON_NAVI_TTS:
                    // Unlike the TTS branch, no release is sent first, so an existing session is
                    // kept.
                    if (mAguiFocusStatus != HOLD_AUDIO_FOCUS_GAIN) {
                        LogUtils.e(TAG, "GAGMC_MediaSession NAVI_TTS request duck focus and new session and set mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT_MAY_DUCK.");
                        synchronized (mSessionLock) {
                            if (mMediaSessionHandler != null) {
                                LogUtils.e(TAG, "GAGMC_MediaSession NAVI_TTS mAguiFocusStatus send new and active msg 3, without set flag and callback.");
                                mMediaSessionHandler.obtainMessage(3, mContext).sendToTarget();
                            }
                        }
                        mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT_MAY_DUCK;
                        ret = 1 == mAudioManager.requestAudioFocus(mOnChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    } else {
                        LogUtils.e(TAG, "GAGMC_MediaSession NAVI_TTS mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN, do not need request duck focus.");
                        ret = true;
                    }
                    break;
                // The default label also catches unknown reasons, which are treated as TTS.
                // REASON_SESSION still reaches its own case below, because Java matches case
                // labels regardless of their order.
                case REASON_TTS:
                default:
                    // new and send focus only when mAguiFocusStatus is not HOLD_AUDIO_FOCUS_GAIN.
                    if (mAguiFocusStatus != HOLD_AUDIO_FOCUS_GAIN) {
                        // need new session
                        LogUtils.e(TAG, "GAGMC_MediaSession tts request transient focus and new session and set mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT_BY_TTS.");
                        synchronized (mSessionLock) {
                            if (mMediaSessionHandler != null) {
                                LogUtils.e(TAG, "GAGMC_MediaSession tts release MediaSession first.");
                                mMediaSessionHandler.sendEmptyMessage(2);
                                LogUtils.e(TAG, "GAGMC_MediaSession tts send new and active msg 3, without set flag and callback.");
                                mMediaSessionHandler.obtainMessage(3, mContext).sendToTarget();
                            }
                        }
                        mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT_BY_TTS;
                        LogUtils.e(TAG, "GAGMC_MediaSession tts request transient focus and new session done.");
                        ret = 1 == mAudioManager.requestAudioFocus(mOnChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    } else {
                        LogUtils.e(TAG, "GAGMC_MediaSession tts mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN, do not need request transient focus.");
                        ret = true;
                    }
                    break;
                case REASON_SESSION:
                    // Session requests take transient focus but send no MediaSession message.
                    if (mAguiFocusStatus != HOLD_AUDIO_FOCUS_GAIN) {
                        LogUtils.e(TAG, "GAGMC_MediaSession session request transient focus and set mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT.");
                        mAguiFocusStatus = HOLD_AUDIO_FOCUS_TRANSIENT;

                        ret = 1 == mAudioManager.requestAudioFocus(mOnChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    } else {
                        LogUtils.e(TAG, "GAGMC_MediaSession session mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN, do not need request transient focus.");
                        ret = true;
                    }
                    break;
                case REASON_STOP_3RD:
                    // Takes long-term focus without changing mAguiFocusStatus or touching the
                    // session, so a later release abandons it unless a GAIN hold is in place.
                    LogUtils.e(TAG, "GAGMC STOP_3RD means request long focus but do not need mediaSession.");
                    ret = 1 == mAudioManager.requestAudioFocus(mOnChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mAudioFocus = 1;
        }

        return ret;
    }

    /**
     * Under a GAIN hold it only reports paused and keeps both focus and session. Otherwise it
     * abandons focus; for the three transient kinds it also resets mAguiFocusStatus and releases
     * the session. With status 0, for example after REASON_STOP_3RD, only the abandon happens.
     * Returns false only when that work throws.
     */
    public boolean releaseAudioFocus() {
        LogUtils.e(TAG, "GAGMC_MediaSession_check in releaseAudioFocus mAguiFocusStatus = " + mAguiFocusStatus);
        if (mAguiFocusStatus == HOLD_AUDIO_FOCUS_GAIN) {
            // updatePlaybackState takes mSessionLock itself, since this runs outside the session
            // thread when reached through processRequestFocus.
            updatePlaybackState(PlaybackState.STATE_PAUSED);
            LogUtils.e(TAG, "GAGMC_MediaSession_check in releaseAudioFocus set PlayStatus to Pause");
        }
        if (mAguiFocusStatus != HOLD_AUDIO_FOCUS_GAIN) {
            LogUtils.e(TAG, "GAGMC_MediaSession 20260202 mAguiFocusStatus = " + mAguiFocusStatus + " and release focus.");
            try {
                mAudioManager.abandonAudioFocus(mOnChangeListener);

                if (mAguiFocusStatus == HOLD_AUDIO_FOCUS_TRANSIENT_BY_TTS ||
                        (mAguiFocusStatus == HOLD_AUDIO_FOCUS_TRANSIENT_MAY_DUCK ||
                                mAguiFocusStatus == HOLD_AUDIO_FOCUS_TRANSIENT)) {
                    LogUtils.e(TAG, "GAGMC_MediaSession release focus and mAguiFocusStatus == " + mAguiFocusStatus + ", release mediaSession.");
                    mAguiFocusStatus = AUDIO_FOCUS_RELEASE;
                    synchronized (mSessionLock) {
                        if (mMediaSessionHandler != null) {
                            LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus send release msg.");
                            mMediaSessionHandler.sendEmptyMessage(2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // 0 equals AUDIOFOCUS_NONE, so hasAudioFocus turns false.
                mAudioFocus = 0;
            }
        } else {
            LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus = HOLD_AUDIO_FOCUS_GAIN and do not release focus.");
        }
        return true;
    }

    /**
     * The second argument, named delayMills, carries the reason code for getAudioFocus. For
     * example, (1, 2) asks for TTS focus, (5, any) only marks playback paused, and (0, any)
     * releases. The logged time uses SystemClock.currentThreadTimeMillis, which counts time this
     * thread spent running, not wall-clock time.
     */
    private boolean processRequestFocus(int status, int delayMills) {
        boolean ret;
        final long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();

        if (status == 1) {
            LogUtils.e(TAG, "requestFocus get focus, status = " + status + ", reason = " + delayMills);
            ret = getAudioFocus(delayMills);
        } else  if (status == 5){
            LogUtils.e(TAG, "set play status to pause， with status = " + status + ", reason = " + delayMills);
            synchronized (mSessionLock) {
                if (mMediaSessionHandler != null) {
                    LogUtils.e(TAG, "GAGMC_MediaSession just set play status pause.");
                    mMediaSessionHandler.obtainMessage(4, mContext).sendToTarget();
                }
            }
            ret = true;
        } else {
            LogUtils.e(TAG, "t2 setActive false and requestFocus release focus, status = " + status + ", reason = " + delayMills);
            ret = releaseAudioFocus();
        }

        LogUtils.e(TAG, "requestFocus status = " + status + ", time = " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis));
        return ret;
    }

    /**
     * True for AUDIOFOCUS_GAIN or AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, the two values the listener
     * stores for gains. The value 2 from a transient loss, and 0, read as no focus.
     */
    public boolean hasAudioFocus() {
        return mAudioFocus == AudioManager.AUDIOFOCUS_GAIN || mAudioFocus == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    }

    /**
     * Folds system changes into four stored values: permanent or exclusive gain becomes GAIN,
     * transient gains become GAIN_TRANSIENT_MAY_DUCK, transient losses become 2, and a permanent
     * loss becomes NONE. Unknown codes return early, changing nothing and notifying no one.
     */
    private AudioManager.OnAudioFocusChangeListener mOnChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            int onFocus = AudioManager.AUDIOFOCUS_NONE;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    LogUtils.e(TAG, "onAudioFocusChange get focus = " + focusChange);
                    onFocus = AudioManager.AUDIOFOCUS_GAIN;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    LogUtils.e(TAG, "onAudioFocusChange resume focus = " + focusChange);
                    onFocus = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.e(TAG, "onAudioFocusChange pause focus = " + focusChange);
                    // paused
                    onFocus = 2;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus = AUDIO_FOCUS_RELEASE loss focus = " + focusChange);
                    // A permanent loss also ends a GAIN hold and releases the session, so the next
                    // request starts from status 0.
                    onFocus = AudioManager.AUDIOFOCUS_NONE;
                    mAguiFocusStatus = AUDIO_FOCUS_RELEASE;

                    synchronized (mSessionLock) {
                        if (mMediaSessionHandler != null) {
                            LogUtils.e(TAG, "GAGMC_MediaSession mAguiFocusStatus send release msg.");
                            mMediaSessionHandler.sendEmptyMessage(2);
                        }
                    }

                    break;
                default:
                    LogUtils.e(TAG, "onAudioFocusChange error focus = " + focusChange);
                    return;
            }
            mAudioFocus = onFocus;
            FocusMgr.this.onFocusChange(onFocus);
        }
    };

    @Override
    public boolean requestFocus(int status, int delayMills) {
        // Dropping a still-queued request means only the latest pending one runs; an acquire
        // posted just before a release is lost if not yet handled. Always returns true, since the
        // real result is only known later on the focus thread.
        mHandler.removeMessages(MSG_requestFocus);
        Message releaseFocusMsg = Message.obtain(mHandler, MSG_requestFocus, status, delayMills);
        mHandler.sendMessage(releaseFocusMsg);
        return true;
    }

    @Override
    public void setFocusListener(IFocusListener listener) {
        mIFocusListener = listener;
    }

    @Override
    public void onFocusChange(int status) {
        mIFocusListener.onFocusChange(status);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_requestFocus:
                processRequestFocus(msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Does nothing when no session exists. Otherwise sets position 0 and speed 1.0 and advertises
     * stop, pause and play. Both the session thread and the focus thread call it, hence the lock.
     */
    private void updatePlaybackState(int state) {
        synchronized (mSessionLock) {
            if (mMediaSession != null) {
                PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                        .setState(state, 0L, 1.0f)
                        .setActions(
                                PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE |
                                        PlaybackState.ACTION_PLAY
                        );
                mMediaSession.setPlaybackState(stateBuilder.build());
                LogUtils.e(TAG, "GAGMC_MediaSession setPlaybackState to " + (state == PlaybackState.STATE_PLAYING ? "PLAYING" : (state == PlaybackState.STATE_PAUSED
                        ? "PAUSED" : "OTHER")));
            }
        }
    }

}
