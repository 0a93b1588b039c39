/*
 * Plays a song from a network URL or a local path through the media player inherited from
 * NormalPlayer. For online songs it runs a once-a-second poll on its own HandlerThread to keep
 * playback behind the downloaded data. Buffer progress arrives in onBufferUpdateLogic and is
 * stored in bufferPercent. BufferObserver compares it with the current position and the duration
 * captured in onPrepared: it pauses before playback reaches missing data, resumes once data
 * arrives, and reports an error or asks the quality listener to step down when buffering stalls.
 * onPrepare starts the poll; onStop ends it and quits the thread, which the next onPrepare
 * rebuilds.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器，用于播放url （ 本地歌曲和在线歌曲）
 */
public class UrlPlayer extends NormalPlayer {
    public static final String TAG = "UrlPlayer";
    /**
     * 以下机型进行用URL播放模式代理
     */
    private static final String[] whiteList = new String[]{
            "samsung SM-N9002",
            "samsung SM-N9006",
            "samsung SM-N9009",
            "samsung SM-N9008",
            "samsung SM-N9005",
            "HTC T528w",
            "Xiaomi MI 3",
            "samsung GT-I9508V",
            "samsung SM-G7108V",
            "samsung SM-N7508V",
            "samsung SM-G3858",
            "samsung GT-I9308I",
            "samsung SM-G9008V",
            "samsung SM-G7108U",
            "samsung GT-I9508V",
            "samsung SM-G3588V",
            "samsung SM-T2558",
            "samsung SM-N9009V"
    };
    /**
     * UNDEFINED until the first canUseUrlPlayer call, then fixed at YES or NO for all instances,
     * since nothing else assigns it.
     */
    private static UseUrlPlayer whiteListState = UseUrlPlayer.UNDEFINED;
    /**
     * Asked to switch to a lower quality; a false result from onLowdownQuality makes this class
     * report a play error instead.
     */
    private AudioPlayerManager.LowdownQualityListener lowdownListener;
    /**
     * Poll handler and its thread. onStop quits the thread and nulls handlerThread, and onPrepare
     * rebuilds both when it finds it null.
     */
    private BufferObserver bufferObserver;
    private HandlerThread handlerThread;
    /**
     * Play position sampled at the start of each poll tick.
     */
    private long currentTime;
    /**
     * Set in onPrepared; the poll treats a negative value as 0.
     */
    private long durationTime;
    /**
     * Last buffer percentage reported. Once it reaches 100 it stays there, because
     * onBufferUpdateLogic only assigns while it is below 100.
     */
    private int bufferPercent;
    /**
     * Set only by the poll when it pauses for lack of data. Automatic resumes check it, so a pause
     * the poll did not make is never undone.
     */
    private boolean pausedByBuffer = false;
    /**
     * Makes the next onResume restart through onStop and onPrepare instead of resuming.
     */
    private boolean needReplay = false;
    /**
     * Counts consecutive poll ticks in which bufferPercent did not change. It is reset when the
     * value changes, when 100 arrives, and when more than 30 unchanged ticks trigger stall
     * handling.
     */
    private int retryTimes = 0;


    /**
     * The poll thread starts here, so bufferObserver exists before the first onPrepare; nothing is
     * posted until onPrepare does so for an online song.
     */
    public UrlPlayer(Context context, SongInfomation mCurSongInfo, String mPlayUri,
                     int mSongRate, AudioPlayerManager.LowdownQualityListener lowdownQualityListener,
                     PlayEventListener eventListener, float playSpeed) {
        super(context, mCurSongInfo, mSongRate, mPlayUri, eventListener, playSpeed);

        lowdownListener = lowdownQualityListener;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        bufferObserver = new BufferObserver(handlerThread.getLooper());
    }

    /**
     * Builds the "manufacturer model" string the whitelist uses without doubling the manufacturer.
     * Manufacturer "Maker" with model "M1" gives "Maker M1", while model "Maker M1" is returned
     * unchanged. The prefix test is case-sensitive.
     */
    private static String getDeviceModel() throws Throwable {
        String manufacturer = Build.getMANUFACTURER();
        String model = Util4Common.getNotNullString(Build.getMODEL());
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * The trimmed device string must equal a whole entry, ignoring case: "MAKER M1" matches "maker
     * m1", but a prefix does not.
     */
    private static boolean isInWhiteList() throws Throwable {
        String deviceModel = getDeviceModel().trim();
        SDKLogEx.getInstance().info(TAG, "isInWhiteList");
        for (String str : whiteList) {
            if (str.equalsIgnoreCase(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the model lookup only on the first call and reuses whiteListState after that. If the
     * lookup throws, the exception propagates and the state stays UNDEFINED, so the next call
     * tries again.
     */
    public static boolean canUseUrlPlayer() throws Throwable {
        switch (whiteListState) {
            case UNDEFINED:
                if (isInWhiteList()) {
                    whiteListState = UseUrlPlayer.YES;
                    return true;
                } else {
                    whiteListState = UseUrlPlayer.NO;
                    return false;
                }
            case YES:
                return true;
            case NO:
            default:
                return false;
        }
    }

    @Override
    protected void onBufferUpdateLogic(BaseMediaPlayer player, int percent) {
        SDKLogEx.getInstance().debug(TAG, "percent = " + percent);
        // A value stuck at 99 for more than 10 poll ticks (retryTimes counts them) is taken as
        // 100, so the download is treated as finished.
        if (percent == 99 && retryTimes > 10) {
            SDKLogEx.getInstance().warning(TAG, "Some TV or box will still send 99% "
                    + "while download finished, fix it to 100%");
            percent = 100;
        }
        // 100 resets the stall counter and passes 2 to onBufferStateChange; any other percentage
        // passes 1.
        if (percent == 100) {
            SDKLogEx.getInstance().debug(TAG, "finish download");
            retryTimes = 0;
            onBufferStateChange(2);
        } else {
            onBufferStateChange(1);
        }
        if (bufferPercent != 100) {
            bufferPercent = percent;
        }

    }

    /**
     * For the two extra codes tested here, and only while the network is up, the listener may
     * first switch to a lower quality; a play error is reported only if it declines. Whatever the
     * codes, the pending poll message is removed.
     */
    @Override
    protected void onErrorLogic(BaseMediaPlayer player, int what, int extra) {
        SDKLogEx.getInstance().warning(TAG, "onErrorLogic");
        if ((extra == -1004 || extra == -1001) && NetworkChecker.isNetworkAvailable()) {
            if (!lowdownListener.onLowdownQuality(mSongRate, mCurSongInfo)) {
                notifyPlayError(2, 3, 0);
            }
        }
        bufferObserver.removeMessages(0);
    }

    /**
     * Sets the player's data source and stream type, enables stall tracing, calls prepareAsync,
     * marks the state BUFFERING, and starts the buffer poll for non-local songs. Returns 4 if
     * setting the data source throws, 1 for any other exception, and 0 otherwise, including when
     * there is no player.
     */
    @Override
    protected int onPrepare() {
        super.onPrepare();
        if (null != mPlayer) {
            // Records when buffering began, in wall-clock milliseconds.
            bufferStartTime = System.currentTimeMillis();

            try {
                SDKLogEx.getInstance().info(TAG, "UrlPlayer get play url:" + mPlayUri);

                String url = Util4Common.getHost(mPlayUri);
                if (!url.startsWith("http://")) {
                    url = "http://" + url;
                }

                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", url);

                try {
                    // Only AndroidMediaPlayer receives headers. Other players get a parsed Uri for
                    // http and https strings and the raw string otherwise, so local paths pass
                    // through as given.
                    if (mPlayer instanceof AndroidMediaPlayer) {
                        ((AndroidMediaPlayer) mPlayer).setDataSource(mContext, Uri.parse(mPlayUri), headers);
                    } else {
                        if (mPlayUri.startsWith("http://") || mPlayUri.startsWith("https://")) {
                            mPlayer.H(mContext, Uri.parse(mPlayUri));
                        } else {
                            mPlayer.N(mPlayUri);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer",
                            "onPrepare");
                    SDKLogEx.getInstance().warning(TAG, "setDataSource(): " + e);
                    // Returning here skips prepareAsync, the state change and the poll.
                    return 4;
                }

                mPlayer.G(AudioManager.STREAM_MUSIC);
                enablePlayStuckTraceWatchIfNeed();

                prepareAsync();

                //更新此时的状态
                onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
                int errorType = 0;

                // Local songs never post message 0, so the buffer-based pause and resume logic
                // does not apply to them.
                if (!mCurSongInfo.isLocalType()) {
                    SDKLogEx.getInstance().info(TAG, "UrlPlayer is Online song");
                    onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
                    // onStop may have quit and nulled the thread. A quit looper no longer delivers
                    // messages, so both thread and handler are rebuilt.
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread(TAG);
                        handlerThread.start();
                        bufferObserver = new BufferObserver(handlerThread.getLooper());
                    }
                    // Message 0 is the poll tick; handleMessage posts it again every 1000 ms.
                    bufferObserver.sendEmptyMessage(0);
                }

                return errorType;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepare");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepare");
                SDKLogEx.getInstance().error("onPrepare(): ", e);
                return 1;
            }
        }
        return 0;
    }

    /**
     * After preparation, stores mPlayer.m() in durationTime, the duration the poll uses for its
     * buffered limit. Returns false if anything throws, IllegalStateException included.
     */
    @Override
    protected boolean onPrepared() {
        try {
            super.onPrepared();
            durationTime = mPlayer.m();
            SDKLogEx.getInstance().warning(TAG, "start download");
            return true;
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepared");
            SDKLogEx.getInstance().warning(TAG, e.getMessage());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer", "onPrepared");
            SDKLogEx.getInstance().warning(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * With needReplay set, a resume tears the player down and prepares it again, which for an
     * online song also restarts the poll on a fresh thread.
     */
    @Override
    protected void onResume() {
        if (!needReplay) {
            super.onResume();
        } else {
            needReplay = false;
            onStop();
            onPrepare();
        }
    }

    /**
     * Removes the pending tick before quitting the thread. bufferObserver keeps its old handler
     * until the next onPrepare replaces it.
     */
    @Override
    protected void onStop() {
        bufferObserver.removeMessages(0);
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        super.onStop();
    }

    /**
     * True only at exactly 100, which includes a stuck 99 rewritten in onBufferUpdateLogic.
     */
    @Override
    protected boolean isFinishDownload() {
        return bufferPercent == 100;
    }

    @Override
    protected int getDecoderType() {
        return 1;
    }

    /**
     * Clamps seeks to the buffered part. With bufferPercent 40 and duration 200000 the limit is
     * 80000, so a request for 120000 becomes 80000. Returns the position sent, or 0 without a
     * player.
     */
    @Override
    protected long seek(int pos) {
        if (null != mPlayer) {
            // A 0 percentage while started or paused would give a limit of 0 and pin every seek to
            // the start, so the request passes through unclamped.
            if (bufferPercent == 0 && (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED || PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED == getPlayState())) {
                SDKLogEx.getInstance().warning(TAG, "bufferPercent = " + 0 + " but song is playing, just seek");
                mPlayer.F(pos);
            } else {
                int threshold = (int) (bufferPercent * getDuration() / 100);
                if (pos > threshold) {
                    pos = threshold;
                }
                mPlayer.F(pos);
            }
            return pos;
        }
        return 0;
    }

    /**
     * Returns the percentage itself, 0 before the first report.
     */
    @Override
    protected long getBufferLen() {
        return bufferPercent;
    }

    /**
     * Poll handler on handlerThread. Each tick samples the position, checks for a stalled
     * download, pauses or resumes around the buffered limit, then schedules the next tick. An
     * early return or an exception ends polling until onPrepare posts message 0 again.
     */
    class BufferObserver extends Handler {
        /**
         * Percentage seen on the previous tick; an equal value counts as no progress.
         */
        private int lastBufferPercent = 0;

        public BufferObserver(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                currentTime = getCurrTime();
                // The stall and limit checks run only while the download is incomplete; at 100 a
                // tick can only resume a buffer pause.
                if (bufferPercent != 100) {
                    if (lastBufferPercent != bufferPercent) {
                        lastBufferPercent = bufferPercent;
                        retryTimes = 0;
                    } else {
                        SDKLogEx.getInstance().warning(TAG, "bufferPercent = " + bufferPercent + " and retryTimes = " + retryTimes);
                        retryTimes++;
                        // More than 30 unchanged ticks, roughly half a minute at one per second,
                        // counts as a stall; the counter starts over either way.
                        if (retryTimes > 30) {
                            retryTimes = 0;
                            // With nothing buffered, a player that is started or paused anyway is
                            // left alone and polling ends. Otherwise, with the network up, the
                            // song is reported failed and stopped; with it down, polling
                            // continues.
                            if (bufferPercent == 0) {
                                if (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED
                                        || PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED == getPlayState()) {
                                    SDKLogEx.getInstance().warning(TAG, "bufferPercent = " + 0 + " but song is playing , sun the doggy!!!!");
                                    return;
                                } else if (NetworkChecker.isNetworkAvailable()) {
                                    SDKLogEx.getInstance().warning(TAG, "Can not start play for" + " network problem, stop");
                                    notifyPlayError(2, 3, 0);
                                    onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED);
                                    onStop();
                                    return;
                                }
                            } else if (getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED) {
                                notifyPlayError(2, 3, 0);
                                onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED);
                                onStop();
                                return;
                            }
                        }
                    }

                    // maxSkipPos is the position the buffered share covers: 50 percent of 240000
                    // gives 120000. Playback pauses once it comes within 3000 of that, so 117500
                    // triggers it because 117500 + 3000 >= 120000. A currentTime of 0 never
                    // triggers it.
                    if (bufferPercent != 0) {
                        long mPlayDuration = durationTime < 0 ? 0 : durationTime;
                        final int maxSkipPos = (int) (bufferPercent * mPlayDuration / 100);
                        if ((currentTime + 3000) >= maxSkipPos && currentTime != 0) {
                            if (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED) {
                                SDKLogEx.getInstance().warning(TAG, "mCurrTime:" + currentTime + ",maxSkipPos:"
                                        + maxSkipPos + ",mDurationTime:" + durationTime + ",bufferPercent:" + bufferPercent);
                                SDKLogEx.getInstance().warning(TAG, "Pause");
                                pausedByBuffer = true;
                                seekBarTime++;
                                // seekBarTime counts buffer pauses. The fifth resets it, hands
                                // over to the quality listener (reporting an error if it declines)
                                // and ends polling without pausing.
                                if (seekBarTime >= 5) {
                                    seekBarTime = 0;
                                    if (!lowdownListener.onLowdownQuality(mSongRate, mCurSongInfo)) {
                                        notifyPlayError(2, 3, 0);
                                    }
                                    return;
                                }
                                onPause();
                                // With the network up, the state shows BUFFERING while paused;
                                // with it down, a play error is reported and the player stays
                                // paused.
                                if (NetworkChecker.isNetworkAvailable()) {
                                    if (retryTimes > 30) {
                                        SDKLogEx.getInstance().warning(TAG, "need replay and retryTimes = " + retryTimes);
                                        needReplay = true;
                                        pausedByBuffer = false;
                                    } else {
                                        onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING);
                                    }
                                } else {
                                    notifyPlayError(2, 3, 0);
                                }
                            }
                        } else if (pausedByBuffer) {//当网速慢后速度又恢复时，要继续播放
                            // Resumes only from PAUSED or BUFFERING, and clears pausedByBuffer
                            // first, so a later pause by other code is not resumed by the poll.
                            if (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
                                    || PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING == getPlayState()) {
                                SDKLogEx.getInstance().warning(TAG, "Resume");
                                pausedByBuffer = false;
                                onResume();
                            }
                        }
                    }
                } else {
                    if (pausedByBuffer) {//bufferPercent达到100时，还在pause状态则进行resume,需要确保在resume状态时才去播放，否则略过
                        if (getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
                                || PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING == getPlayState()) {
                            SDKLogEx.getInstance().warning(TAG, "Resume");
                            pausedByBuffer = false;
                            onResume();
                        }
                    }
                }
                // Reached only when no branch returned early; reusing msg.what keeps the same tick
                // code going.
                bufferObserver.sendEmptyMessageDelayed(msg.what, 1000);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/UrlPlayer$BufferObserver",
                        "handleMessage");
                // The catch skips the re-post, so polling stops after the exception is logged.
                SDKLogEx.getInstance().error(TAG, e);
            }
        }
    }
}
