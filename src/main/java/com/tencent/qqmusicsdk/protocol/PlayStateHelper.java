/*
 * Answers questions about the player's state for UI and engine callers. Each no-argument check
 * refreshes the static cache mState from the player service when it is open, and otherwise reuses
 * the last cached value. It then delegates to an int overload that tests the state against a set
 * of PlayDefine.PlayState codes. ignoreStateChanged filters state notifications using lastState,
 * and touch uses the current state to choose among play, pause and resume.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class PlayStateHelper {
    private static final String TAG = "PlayStateHelper";
    /**
     * Last state read from the service. It starts at 0 (IDLE) and is overwritten by getState and
     * the refreshing checks, never by getCachedState.
     */
    private static int mState;
    /**
     * Previous state seen by ignoreStateChanged. -1 matches no PlayState code, so the first
     * start-type notification is never suppressed as a repeat.
     */
    private static int lastState = -1;

    public static int getCachedState() {
        return mState;
    }

    /**
     * Returns -1 when the service is closed and leaves mState untouched, so getCachedState still
     * reports the older value.
     */
    public static int getState() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
            return mState;
        } else {
            return -1;
        }
    }

    public static boolean ignoreStateChanged(int state) {
        try {
            // IDLE and STOPPING are always ignored.
            boolean needIgnore = isDoNothingState(state);
            if (!needIgnore) {
                if (state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
                        || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED
                        || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
                        || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED) {
                    // Moves within the start group are dropped: PREPARING then PREPARED is
                    // ignored. PAUSED then STARTED passes, because PAUSED is outside the group.
                    if (lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
                            || lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED
                            || lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
                            || lastState == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED) {
                        needIgnore = true;
                    }
                }
            }
            // Recorded even for ignored states. An IDLE in between therefore resets the chain, and
            // a following STARTED is reported.
            lastState = state;
            return needIgnore;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/PlayStateHelper", "ignoreStateChanged");
            SDKLog.error(TAG, e);
        }
        return false;
    }

    public static boolean isBufferingForUI() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isBufferingForUI(mState);
    }

    public static boolean isBufferingForUI(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING;
    }

    public static boolean isDoNothingState() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isDoNothingState(mState);
    }

    public static boolean isDoNothingState(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING;
    }

    public static boolean isEndedState(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_END;
    }

    public static boolean isErrorOrStopState() {
        // Unlike the other checks, this uses a local defaulting to 0 (IDLE) and leaves mState
        // alone. With the service closed it returns false rather than a cached answer.
        int state = 0;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            state = QQMusicServiceHelper.sService.getPlayState();
        }
        return isErrorOrStopState(state);
    }

    public static boolean isErrorOrStopState(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_ERROR
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED;
    }

    public static boolean isLoadingListForUI() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isLoadingListForUI(mState);
    }

    public static boolean isLoadingListForUI(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_LIST;
    }

    public static boolean isPausedForUI() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isPausedForUI(mState);
    }

    public static boolean isPausedForUI(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING;
    }

    public static boolean isPlayingForEngine() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isPlayingForEngine(mState);
    }

    /**
     * For the engine, PAUSING and STOPPING still count as playing, whereas the UI check counts
     * PAUSING as paused.
     */
    public static boolean isPlayingForEngine(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING;
    }

    public static boolean isPlayingForUI() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isPlayingForUI(mState);
    }

    public static boolean isPlayingForUI(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED//用于解决 获取状态空档期
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_INITIALIZED // 同上
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_SEEK//seek可以认为是处在播放状态
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_LIST;//列表加载中默认认为是播放中，避免引起列表页进度条跳动
    }

    public static boolean isStopedForUI() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mState = QQMusicServiceHelper.sService.getPlayState();
        }
        return isStopedForUI(mState);
    }

    public static boolean isStopedForUI(int state) {
        return state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING
                || state == PlayDefine.PlayState.MEDIAPLAYER_STATE_PLAYBACKCOMPLETED;
    }

    /**
     * Lets other code reset the reference that ignoreStateChanged compares against.
     */
    public static void setLastState(int state) {
        lastState = state;
    }

    /**
     * from状态切换
     * Player统一入口
     */
    public static void touch(int from) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            // getState also refreshes mState, so cached readers see the state that touch acted on.
            final int playState = getState();
            SDKLog.info(TAG, "on touch from : "+from+"\n and state is " + playState);
            // LOADING_LIST, SEEK and the preparing states count as playing here, so a touch during
            // any of them pauses.
            if (isPlayingForUI(playState)) {
                QQMusicServiceHelper.sService.pause(false, from);
            } else if (isPausedForUI(playState)) {
                // Only focus-related pauses get the extra seek; any other pause resumes directly.
                if (AudioFocusListener.getInstance(QQMusicServiceHelper.getContext()).isPausedForFocusLoss()
                        || AudioFocusListener.getInstance(QQMusicServiceHelper.getContext()).isPausedByTransientLossOfFocus()) {
                    // 可能导致native层状态机和底层播放器触发暂停的情况不一致，native还是暂停态，需要调用resume
                    IQQPlayerServiceNew service = QQMusicServiceHelper.sService;
                    service.seek(service.getCurrTime(), false, 4);
                }
                QQMusicServiceHelper.sService.resume(false, from);
            } else {
                // Every other state, including BUFFERING, STOPPED, ERROR and IDLE, starts playback
                // with play(from).
                QQMusicServiceHelper.sService.play(from);
            }
        }
    }
}
