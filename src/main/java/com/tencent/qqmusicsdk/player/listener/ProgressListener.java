/*
 * Builds the BaseMediaPlayer for a song, either the platform-backed AndroidMediaPlayer or
 * CommonPlayer. creator asks useHardwareDecoder, which runs an ordered series of checks and picks
 * AndroidMediaPlayer as soon as one matches: player process state, requested decoder type, bit
 * type, a per-song special need, TV Dolby passthrough over HDMI, then an AudioRecognition check of
 * the local file. Otherwise CommonPlayer is built with a MediaCodec preference taken from the song
 * flag, the bit rate or the file extension. When that preference holds and the special-need
 * interface gives a quality format, the format is passed to the player's Q method. Both player
 * kinds get an executor that starts each player task on a new AudioPlayerThread.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.ProgressInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.ArrayList;

/**
 * 更新播放进度，通知到客户端。
 */
public class ProgressListener {

    private static final String TAG = "ProgressHelper";

    private static ProgressListener instance;
    private static Context appContext;

    private static final String CONFIG_NAME = "PROGRESS_LISTENER_CONFIG";

    private static final String FREQUENCY_TIME_KEY = "PROGRESS_FREQUENCY_TIME";

    private static final long DEFAULT_FREQUENCY_TIME = 1000;    // 进度更新默认频率
    private static final long MIN_FREQUENCY_TIME = 500;        // 进度更新最低频率

    private TimerHandler timerHandler;

    private ArrayList<ProgressInterface> progressInterfaces;

    private SharedPreferences preferences;
    private long frequencyTime;

    private final Object lock = new Object();

    private int messageSeq;

    public ProgressListener() {
        progressInterfaces = new ArrayList<ProgressInterface>();
        frequencyTime = DEFAULT_FREQUENCY_TIME;
        messageSeq = 0;

        setContext(QQMusicServiceHelper.getContext());

        timerHandler = new TimerHandler(Looper.getMainLooper());

        frequencyTime = MMKVSP.INSTANCE.getLong(FREQUENCY_TIME_KEY, DEFAULT_FREQUENCY_TIME);
        if (frequencyTime < MIN_FREQUENCY_TIME) {
            frequencyTime = DEFAULT_FREQUENCY_TIME;
        }
    }

    public static synchronized ProgressListener getInstance() {
        if (instance == null) {
            instance = new ProgressListener();
        }

        return instance;
    }

    public static void setContext(Context context) {
        ProgressListener.appContext = context;
        instance = null;
    }

    class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                if (messageSeq != msg.what) {
                    return;
                }
                dispatchProgress();
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    try {
                        if (PlayStateHelper.isPlayingForEngine()) {
                            sendEmptyMessageDelayed(msg.what, frequencyTime);
                        } else {
                            SDKLog.debug(TAG, "[handleMessage], not playing, do not send msg.");
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener$TimerHandler", "handleMessage");
                        SDKLog.error(TAG, "[handleMessage] " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * 状态变化，发消息，handler中进行刷新
     */
    public void onPlayingChanged(int oldState, int newState) {
        if (oldState != 1 && newState == 1) {
            startProgress();
        }
    }

    /**
     * 状态变化，发消息，handler中进行刷新
     */
    public void handlePlayStateChanged(int oldState, int newState) {
        SDKLog.info(TAG, "playStateChangedForProgress oldState = " + oldState + ", newState = " + newState);
        boolean oldPlaying = PlayStateHelper.isPlayingForEngine(oldState);
        boolean newPlaying = PlayStateHelper.isPlayingForEngine(newState);
        if (!oldPlaying && newPlaying) {
            startProgress();
        }
        // 停止或暂停时立即刷新一次进度
        if (PlayStateHelper.isStopedForUI(newState) || PlayStateHelper.isPausedForUI(newState)) {
            refreshProgress();
        }
    }

    // 立即刷新一次进度
    public void refreshProgress() {
        synchronized (lock) {
            dispatchProgress();
        }
    }

    /**
     * 刷新时间进度，通知客户端
     */
    private void dispatchProgress() {
        try {
            IQQPlayerServiceNew service = QQPlayerServiceNew.getService();
            if (progressInterfaces != null && service != null) {
                if (progressInterfaces.isEmpty()) {
                    SDKLog.error(TAG, "reflushProgress(), mProgressInterface is empty");
                } else {
                    ProgressInterface tmpProgressInterface = null;
                    for (ProgressInterface progressInterface : progressInterfaces) {
                        if (progressInterface != null) {
                            try {
                                progressInterface.progressChanged(
                                        service.getCurrTime(),
                                        service.getDuration(),
                                        service.getBufferLength(),
                                        service.getTotalLength());
                            } catch (Exception e) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
                                SDKLog.error(TAG, "[reflushProgress] " + e.toString());
                                if (e instanceof DeadObjectException) {
                                    tmpProgressInterface = progressInterface;
                                }
                            }
                        } else {
                            SDKLog.error(TAG, "reflushProgress(), binder is dead: " + progressInterface);
                        }
                    }

                    removeProgressInterface(tmpProgressInterface);
                }
                try {
                    BaseMediaListener uniMediaButtonListener = AudioFocusListener.getInstance(appContext).mediaButtonListener;
                    if (uniMediaButtonListener != null) {
                        uniMediaButtonListener.updatePosition(service.getCurrTime());
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
                    MLog.errorThrowable(TAG, "onProgressChange err", e);
                }
            } else {
                SDKLog.error(TAG, "reflushProgress(), mProgressInterfaces or service is null!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/ProgressListener", "reflushProgress");
            SDKLog.error(TAG, "reflushProgress() error: " + e);
        }
    }

    public void removeProgressInterface(ProgressInterface progressInterface) {
        synchronized (lock) {
            if (progressInterface != null && progressInterfaces != null && progressInterfaces.contains(progressInterface)) {
                progressInterfaces.remove(progressInterface);
            }
        }
    }

    public void setProgressFrequencyTime(long milliseconds) {
        if (milliseconds >= MIN_FREQUENCY_TIME) {
            frequencyTime = milliseconds;
            MMKVSP.INSTANCE.putLong(FREQUENCY_TIME_KEY, milliseconds);
        } else {
            MLog.warn(TAG, "[setProgressFrequencyTime] min_frequency_time = " + MIN_FREQUENCY_TIME);
        }
    }

    public void addProgressInterface(ProgressInterface progressInterface) {
        synchronized (lock) {
            if (progressInterface != null && progressInterfaces != null) {
                if (!progressInterfaces.contains(progressInterface)) {
                    progressInterfaces.add(progressInterface);
                    refreshProgress();
                }
            } else {
                SDKLog.error(TAG, "[setProgressInterface] progressInterface==null?" + (progressInterface == null));
            }
        }
    }

    public void startProgress() {
        synchronized (lock) {
            SDKLog.debug(TAG, "startProgressEventHandler()");
            timerHandler.removeMessages(messageSeq);
            timerHandler.sendEmptyMessageDelayed(++messageSeq, 500);
        }
    }

    public void stopProgress() {
        synchronized (lock) {
            timerHandler.removeMessages(messageSeq);
            ++messageSeq;
        }
    }

}
