/*
 * Plays one audio source at a time through MediaPlayer and starts or stops text-to-speech through
 * the glasses SDK callback and a polling manager. playAudio and playTTS first stop everything.
 * Audio then either downloads to a cache file on ioPool and queues playFile on playbackExecutor,
 * or queues streamPlay directly. Both build the player under the instance lock and prepare it
 * asynchronously, and player events fan out to registered callbacks on callbackExecutor. A
 * generation counter, bumped by stopAudio, lets queued playback tasks see that a later stop has
 * made them stale. Extension info is filtered by a key whitelist and passed along when TTS starts.
 */
package com.pelrilia.glasses.smart.scene.lightsocial.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.smart.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AudioPlayManager
 *
 * <ul>
 *   <li>支持 <b>"下载+本地播放"</b> 与 <b>"流式播放"</b> 两种运行模式；</li>
 *   <li><b>线程模型</b>：
 *       <ul>
 *           <li>ioPool – 负责阻塞 I/O&nbsp;(下载文件)</li>
 *           <li>playbackExecutor – 串行触发
 *               <code>MediaPlayer.prepareAsync()</code>(避免并发抢占解码器)</li>
 *           <li>callbackExecutor – 专门回调业务代码，保证不会阻塞 Binder 线程池</li>
 *       </ul>
 *   </li>
 *   <li>对外公开接口：<br>
 *       {@link #playAudio(String, int)}、{@link #addCallback(AudioCallback)}、{@link #removeCallback(AudioCallback)}</li>
 * </ul>
 *
 */
public final class AudioPlayManager {

    /* ---------------------------------------------------- 常量定义 */

    private static final String TAG = "AudioPlayManager";
    /** 下载后播放 */
    public static final int MODE_BUFFER_THEN_PLAY = 0;
    /** 边缓冲边播放 */
    public static final int MODE_STREAM = 1;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AudioPlayManager INSTANCE;
    private static final String KEY_TransmitData = "transmitData";
    /**
     * Only these keys survive setExtInfo and parseExtParams, so any other key is dropped silently.
     */
    private static final Set<String> EXTINFO_WHITELIST = new HashSet<>(
        Arrays.asList("statusType", "openMic", "wufuTitle", "imageUrl", "link", "scene", KEY_TransmitData));

    /**
     * Source-only marker with no runtime check: playAudio treats every mode other than
     * MODE_BUFFER_THEN_PLAY as streaming.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {}

    /* ---------------------------------------------------- 线程 & 资源 */

    /** 用户回调列表；{@link CopyOnWriteArrayList} 保证遍历安全 */
    private final CopyOnWriteArrayList<AudioCallback> audioCallbacks = new CopyOnWriteArrayList<>();
    /** 全局 Application Context (防止 Activity 泄漏) */
    private final Context appCtx;
    /** IO 线程池 */
    private final ExecutorService ioPool = Executors.newCachedThreadPool();
    /** 对外回调线程池，让业务层不会阻塞播放线程 */
    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    /** 串行化触发 prepareAsync() */
    private final ExecutorService playbackExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read once at construction and shared with the TTS polling manager, so both drive the same
     * SDK callback.
     */
    private AGSSDKCallback sdkCallback;
    /** TTS状态轮询管理器 */
    private TTSStatePollingManager ttsPollingManager;
    /** 当前播放器 */
    private MediaPlayer mediaPlayer;
    /** 当前扩展信息 */
    private final AtomicReference<Map<String, Object>> extInfo = new AtomicReference<>();
    /**
     * Last non-blank transmitData seen by parseExtParams, kept so that later ext params lacking
     * the key get it filled back in.
     */
    private final AtomicReference<String> transmitData = new AtomicReference<>();
    /** 是否忽略回调 */
    private AtomicBoolean ignoreCallback = new AtomicBoolean(false);
    /** 播放代次；每次停止时递增，尚未执行的播放任务随之失效 */
    private final AtomicInteger playGeneration = new AtomicInteger();

    /* ---------------------------------------------------- 构造 & 单例 */

    private AudioPlayManager(Context appCtx) {
        this.appCtx = appCtx;
        this.sdkCallback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
        this.ttsPollingManager = new TTSStatePollingManager(sdkCallback);
    }

    /**
     * Only the first caller's context is used, converted to the application context. Contexts
     * passed on later calls are ignored.
     */
    public static AudioPlayManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (AudioPlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AudioPlayManager(ctx.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /* ---------------------------------------------------- 对外 API */

    public void release() {
        // 1. 停止所有音频和TTS播放
        stopAll();
        // 2. 关闭线程池
        if (ioPool != null && !ioPool.isShutdown()) {
            // shutdown() still runs tasks that are already queued, such as a pending download, but
            // stops accepting new ones.
            ioPool.shutdown();
            Logger.debug(TAG, "IO线程池已关闭");
        }

        if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
            callbackExecutor.shutdown();
            Logger.debug(TAG, "回调线程池已关闭");
        }

        if (playbackExecutor != null && !playbackExecutor.isShutdown()) {
            playbackExecutor.shutdown();
            Logger.debug(TAG, "播放线程池已关闭");
        }

        // 3. 释放TTS轮询管理器
        if (ttsPollingManager != null) {
            ttsPollingManager.release();
        }
    }

    /** 注册回调 */
    public AudioPlayManager addCallback(AudioCallback cb) {
        // One callback is registered both here and with the TTS manager, so it hears audio and TTS
        // events alike. CopyOnWriteArrayList accepts duplicates, so adding the same callback twice
        // makes it fire twice.
        Logger.debug(TAG, "registerCallback: " + (cb != null));
        if (cb != null) {
            audioCallbacks.add(cb);
            ttsPollingManager.addTTSCallback(cb);
        }
        return this;
    }

    public AudioPlayManager clearCallbacks() {
        Logger.debug(TAG, "clearCallbacks");
        audioCallbacks.clear();
        ttsPollingManager.clearTTSCallbacks();
        return this;
    }

    /** 移除回调 */
    public AudioPlayManager removeCallback(AudioCallback cb) {
        Logger.debug(TAG, "unregisterCallback: " + (cb != null));
        if (cb != null) {
            // CopyOnWriteArrayList.remove drops only the first matching entry.
            audioCallbacks.remove(cb);
            ttsPollingManager.removeTTSCallback(cb);
        }
        return this;
    }

    /**
     * Null or empty input clears the info. Otherwise only whitelisted keys are copied, for example
     * {"scene":"a","foo":"b"} becomes {"scene":"a"}. Unlike setExtParams, this path does no
     * transmitData backup or restore.
     */
    public AudioPlayManager setExtInfo(Map<String, String> extInfo) {
        if (extInfo == null || extInfo.isEmpty()) {
            this.extInfo.set(null);
            return this;
        }

        Map<String, Object> filteredMap = new HashMap<>();
        for (Map.Entry<String, String> entry : extInfo.entrySet()) {
            if (EXTINFO_WHITELIST.contains(entry.getKey())) {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }
        this.extInfo.set(filteredMap);
        return this;
    }

    /**
     * 设置扩展参数（支持 JSON 对象格式）
     *
     * @param extParamsJsonString 仅支持jsonstring类型，其他传null
     * @return AudioPlayManager
     */
    public AudioPlayManager setExtParams(String extParamsJsonString) {
        // Blank or unparsable JSON makes parseExtParams return null, so this call clears any
        // previous ext info.
        Map<String, Object> extParamsMap = parseExtParams(extParamsJsonString);
        this.extInfo.set(extParamsMap);
        Logger.debug(TAG, "setExtParams: " + extInfo.get());
        return this;
    }

    /**
     * 设置扩展参数（支持 addParams）
     *
     * @param extParamsJsonString 仅支持jsonstring类型，其他传null
     * @param addParams 额外添加的键值对参数
     * @return AudioPlayManager
     */
    public AudioPlayManager setExtParams(String extParamsJsonString, Map<String, Object> addParams) {
        // addParams is merged only when parsing succeeded, and parsed keys win. For example,
        // parsed {"scene":"a"} plus {"scene":"b","x":1} gives {"scene":"a","x":1}, and x is added
        // even though it is not whitelisted.
        Map<String, Object> extParamsMap = parseExtParams(extParamsJsonString);

        // 合并addParams到extParamsMap中
        if (extParamsMap != null && addParams != null && !addParams.isEmpty()) {
            // 只添加extParamsMap中不存在的键
            mergeAdditionalParams(extParamsMap, addParams);
        }

        this.extInfo.set(extParamsMap);
        Logger.debug(TAG, "setExtParams with addParams: " + extInfo.get());
        return this;
    }

    /** 一键停止 （音频+TTS） */
    public void stopAll() {
        // stopAll runs on every playAudio and playTTS, so the SDK always receives onStopPlayback
        // before each new start.
        stopAudio();
        stopTTS();
    }

    /* ---------------------------------------------------- 播放 API */

    /**
     * 播音频
     *
     * @param sourceUrl 网络或本地路径
     * @param mode {@link #MODE_BUFFER_THEN_PLAY} / {@link #MODE_STREAM}
     */
    public void playAudio(final String sourceUrl, @PlayMode int mode) {
        // Resetting the flag first means a suppression request left over from an earlier play
        // cannot swallow this play's events.
        ignoreCallback.compareAndSet(true, false);
        stopAll();
        if (mode == MODE_BUFFER_THEN_PLAY) {
            bufferThenPlay(sourceUrl);
        } else {
            streamPlay(sourceUrl);
        }
    }

    /**
     * The flag is set after the inner call because that call resets it to false.
     */
    public void playAudio(final String sourceUrl, @PlayMode int mode, boolean ignoreCallback) {
        playAudio(sourceUrl, mode);
        this.ignoreCallback.set(ignoreCallback);
    }

    /**
     * Shares the instance lock with the playback tasks, so a player is never released halfway
     * through setup. For example, a task that captured generation 3 finds 4 after this increment
     * and skips creating a player.
     */
    public synchronized void stopAudio() {
        playGeneration.incrementAndGet();
        if (mediaPlayer != null) {
            // stop() only when playing; release() frees the player in any state.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playTTS(final String text) {
        ignoreCallback.compareAndSet(true, false);
        stopAll();
        // extInfo is not cleared after use, so later TTS calls reuse it until it is set again.
        sdkCallback.onStartPlayback(text, extInfo.get(), null);
        ttsPollingManager.startPolling();
    }

    public void playTTS(final String text, boolean ignoreCallback) {
        playTTS(text);
        this.ignoreCallback.set(ignoreCallback);
    }

    public void stopTTS() {
        ttsPollingManager.stopPolling();
        sdkCallback.onStopPlayback("");
    }

    /**
     * Backs up a non-blank value, or restores the backup when the value is blank. For example,
     * {"transmitData":"t1"} stores t1, and a later map without the key gets "transmitData":"t1"
     * put into it. A non-String value throws ClassCastException at the cast, which parseExtParams
     * catches before returning null.
     */
    private void handleTransmitData(Map<String, Object> map) {
        String mapTransmitData = (String)map.get(KEY_TransmitData);
        if (StringUtils.isNotBlank(mapTransmitData)) {
            Logger.debug(TAG, "transmitData backed up: " + mapTransmitData);
            transmitData.set(mapTransmitData);
        }
        if (StringUtils.isBlank(mapTransmitData) && StringUtils.isNotBlank(transmitData.get())) {
            Logger.debug(TAG, "transmitData used: " + transmitData.get());
            map.put(KEY_TransmitData, transmitData.get());
        }
    }

    /* ---------------------------------------------------- 内部实现 */

    private void bufferThenPlay(String url) {
        // The generation is captured on the caller's thread, after stopAll has already incremented
        // it, so only a later stop invalidates this play.
        final int gen = playGeneration.get();
        ioPool.execute(() -> {
            // The file name comes from the URL's hash, so repeating a URL reuses the earlier
            // download instead of fetching it again.
            File dst = new File(appCtx.getCacheDir(), "audio_" + url.hashCode() + ".mp3");
            try {
                // A zero-length file is downloaded again. Failed downloads delete their file, so a
                // partial download is never treated as cached.
                if (!dst.exists() || dst.length() == 0) download(url, dst);
                // A stop does not cancel the download itself. It only makes the queued playback
                // step skip playFile.
                playbackExecutor.execute(() -> {
                    synchronized (AudioPlayManager.this) {
                        if (gen == playGeneration.get()) playFile(dst);
                    }
                });
            } catch (IOException e) {
                // Download failures reach callbacks through postAudioError, which honours the
                // ignore flag.
                Logger.error(TAG, "下载失败", e);
                postAudioError(e);
            }
        });
    }

    /**
     * 合并额外的参数到目标Map中（只添加不存在的键）
     *
     * @param targetMap 目标Map
     * @param addParams 要添加的额外参数
     */
    private void mergeAdditionalParams(Map<String, Object> targetMap, Map<String, Object> addParams) {
        Logger.debug(TAG, "mergeAdditionalParams with: " + addParams);
        for (Map.Entry<String, Object> entry : addParams.entrySet()) {
            if (!targetMap.containsKey(entry.getKey())) {
                targetMap.put(entry.getKey(), entry.getValue());
                Logger.debug(TAG, "mergeAdditionalParams added: " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /**
     * Returns null for null or blank input and for any exception during parsing or transmitData
     * handling. Otherwise it returns a new mutable map holding only the whitelisted keys present
     * in the JSON.
     */
    private Map<String, Object> parseExtParams(String setting) {
        try {
            if (setting != null && !setting.trim().isEmpty()) {
                JSONObject jsonObject = JSON.parseObject(setting);
                Map<String, Object> map = new HashMap<>();

                for (String key : EXTINFO_WHITELIST) {
                    if (jsonObject.containsKey(key)) {
                        map.put(key, jsonObject.get(key));
                    }
                }
                handleTransmitData(map);

                return map;
            }
        } catch (Exception e) {
            // JSON解析失败，记录日志并返回null
            Logger.error(TAG, "解析extParams JSON字符串失败: " + setting, e);
        }
        return null;
    }

    /** 下载到指定文件 */
    private void download(String url, File saveTo) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)new URL(url).openConnection();
            // try-with-resources closes both streams before the finally block disconnects. An HTTP
            // error status makes getInputStream throw, which lands in the catch below.
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(saveTo)) {
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = in.read(buf)) != -1)
                    out.write(buf, 0, len);
            } catch (IOException e) {
                // Deleting the partial or empty file makes the next bufferThenPlay download again
                // instead of playing a truncated cache.
                saveTo.delete();
                throw e;
            }
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** prepare + start + listener */
    private void playFile(File file) {
        // Runs only on playbackExecutor while holding the instance lock. Because that thread has
        // no Looper, MediaPlayer delivers these listener events on the main looper.
        try {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            /* 播放开始回调 */
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                postAudioStart();
            });
            mediaPlayer.setOnErrorListener((mp, w, e) -> {
                Logger.error(TAG, "文件播放错误 what=" + w + ", extra=" + e);
                postAudioError(new RuntimeException("播放错误 what=" + w));
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener. One failure therefore gives onError only.
                return true;
            });
            mediaPlayer.setOnCompletionListener(mp -> postAudioComplete());
            // Returns at once; playback actually starts in the prepared listener, which also
            // reports onStart.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.error(TAG, "文件播放失败", e);
            postAudioError(e);
        }
    }

    /* ---------------- 回调派发 */

    private void postAudioComplete() {
        // compareAndSet both tests and clears the flag, so suppression swallows exactly one
        // complete or error event. When no callbacks are registered, the check short-circuits and
        // the flag stays set for later.
        if (audioCallbacks.isEmpty() || ignoreCallback.compareAndSet(true, false)) return;
        callbackExecutor.execute(() -> {
            for (AudioCallback cb : audioCallbacks)
                try {
                    cb.onComplete();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onComplete时发生异常", e);
                }
        });
    }

    private void postAudioError(Throwable e) {
        if (audioCallbacks.isEmpty() || ignoreCallback.compareAndSet(true, false)) return;
        callbackExecutor.execute(() -> {
            for (AudioCallback cb : audioCallbacks)
                try {
                    cb.onError(e);
                } catch (Exception ex) {
                    Logger.error(TAG, "回调onError时发生异常", ex);
                }
        });
    }

    private void postAudioStart() {
        // onStart is never suppressed and does not consume the ignore flag.
        if (audioCallbacks.isEmpty()) return;
        callbackExecutor.execute(() -> {
            for (AudioCallback cb : audioCallbacks)
                try {
                    cb.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onStart时发生异常", e);
                }
        });
    }

    /**
     * Mirrors playFile but hands the URL to MediaPlayer as a Uri without downloading. A stale
     * generation returns before any existing player is touched.
     */
    private void streamPlay(String url) {
        final int gen = playGeneration.get();
        playbackExecutor.execute(() -> {
            synchronized (AudioPlayManager.this) {
                if (gen != playGeneration.get()) return;
                try {
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(appCtx, Uri.parse(url));
                    /* 播放开始回调 */
                    mediaPlayer.setOnPreparedListener(mp -> {
                        mp.start();
                        postAudioStart();
                    });
                    mediaPlayer.setOnErrorListener((mp, w, e) -> {
                        Logger.error(TAG, "流播放错误 what=" + w + ", extra=" + e);
                        postAudioError(new RuntimeException("播放错误 what=" + w));
                        return true;
                    });
                    mediaPlayer.setOnCompletionListener(mp -> postAudioComplete());
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    Logger.error(TAG, "流播放失败", e);
                    postAudioError(e);
                }
            }
        });
    }

    /**
     * 音频播放状态回调
     *
     * <p>在<b>后台线程</b>执行，可直接做日志上报 / 更新 UI（UI 操作需切回主线程）。
     */
    public interface AudioCallback {
        /** 开始播放 */
        void onStart();

        /** 播放完成 */
        void onComplete();

        /**
         * 任何阶段出错都会回调
         */
        void onError(Throwable e);
    }
}
