/*
 * Plays red-packet audio and drives TTS playback on the glasses. A URL is either downloaded to a
 * cache file and then played, or streamed straight into a MediaPlayer. Player setup for both paths
 * runs on one single-thread playback executor, while downloads run on a cached pool. Start,
 * completion and error events reach the registered AudioCallback listeners through a separate
 * single-thread executor. TTS is not played here: it is started through the SDK callback with the
 * whitelisted extension info, and a polling manager follows it. The instance is a lazily built
 * singleton that release() tears down and clears.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.callback.AGSSDKCallback;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.smart.utils.Base64Util;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;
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
import java.util.concurrent.atomic.AtomicReference;

public final class RedPacketAudioPlayManager {
    private static final String TAG = "RedPacketAudioPlayManager";
    /**
     * Keys kept from extension info; parseExtParams and setExtInfo drop every other key.
     */
    private static final Set<String> EXTINFO_WHITELIST = 
        new HashSet<>(Arrays.asList(
            "statusType", "openMic", "wufuTitle", "imageUrl", "link", "scene", "transmitData"
        ));
    /**
     * Also a whitelisted key; handleTransmitData backs up its value and restores it.
     */
    private static final String KEY_TransmitData = "transmitData";
    private final Context appCtx;

    /**
     * Current player, or null when idle; each new playback releases the old one through stopAudio
     * before replacing it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * ioPool runs downloads, callbackExecutor delivers listener events one at a time in the order
     * they are posted, and playbackExecutor runs player setups one after another.
     */
    private final ExecutorService ioPool        = Executors.newCachedThreadPool();
    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService playbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * playAudio checks only for MODE_BUFFER_THEN_PLAY; any other int value takes the streaming
     * path.
     */
    @IntDef({MODE_BUFFER_THEN_PLAY, MODE_STREAM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {}
    /** 先下载再完整播放 */
    public static final int MODE_BUFFER_THEN_PLAY = 0;
    /** 流式播放 */
    public static final int MODE_STREAM = 1;

    private final CopyOnWriteArrayList<AudioCallback> audioCallbacks = new CopyOnWriteArrayList<>();
    private static volatile RedPacketAudioPlayManager INSTANCE;
    /**
     * When true, the next completion or error event is dropped and the flag is reset; start events
     * never read it.
     */
    private AtomicBoolean ignoreCallback = new AtomicBoolean(false);
    /**
     * May hold null (blank or unparsable params, or an empty setExtInfo); it is passed to
     * onStartPlayback as it is.
     */
    private final AtomicReference<Map<String, Object>> extInfo = new AtomicReference<>();
    /**
     * Last non-blank transmitData seen, reused when later params omit it.
     */
    private final AtomicReference<String> transmitData = new AtomicReference<>();
    /**
     * Taken from the service manager when the instance is built and shared with the polling
     * manager.
     */
    private AGSSDKCallback sdkCallback = AntGlassesServiceManager.getInstance().getsGlassSdkCallback();
    private TTSStatePollingManager ttsPollingManager;

    /**
     * Clears any pending ignore flag and stops both audio and TTS (which notifies the SDK) before
     * dispatching by mode; only non-empty content is logged.
     */
    public void playAudio(String content, @PlayMode int playMode) {
        ignoreCallback.compareAndSet(true, false);
        this.stopAll();
        if (content != null && !content.isEmpty()) {
            SmartLogUtil.logEvent("RedPacket", "outputAudio", content);
        }

        if (playMode == MODE_BUFFER_THEN_PLAY) {
            bufferThenPlay(content);
        } else {
            streamPlay(content);
        }
    }

    /**
     * No MediaPlayer is involved: the SDK receives the content and the current extInfo, and
     * polling starts after that call. The content is logged Base64-encoded.
     */
    public void playTTS(String content) {
        ignoreCallback.compareAndSet(true, false);
        stopAll();
        // 调用TTS开始播放回调
        sdkCallback.onStartPlayback(content, extInfo.get(), null);
        
        // 启动轮询管理器
        ttsPollingManager.startPolling();
        
        if (content != null && !content.isEmpty()) {
            SmartLogUtil.logEvent("RedPacket", "outputAudio", Base64Util.encodeBase64(content));
        }
    }

    /**
     * addParams fill only keys that are missing and are not whitelist-filtered. For example,
     * {"scene":"a"} plus {scene:"b", foo:1} gives {scene:"a", foo:1}. A restored transmitData is
     * already present, so an added transmitData cannot replace it. If parsing yields null,
     * addParams are dropped and extInfo becomes null.
     */
    public RedPacketAudioPlayManager setExtParams(String extParams, Map<String, Object> addParams) {
        Map<String, Object> parsedInfo = parseExtParams(extParams);
        
        // 如果有新的补充字段，合并到现有字段中
        if (parsedInfo != null && addParams != null && !addParams.isEmpty()) {
            mergeAdditionalParams(parsedInfo, addParams);
        }
        
        extInfo.set(parsedInfo);
        Logger.debug(TAG, "setExtParams with addParams: " + extInfo.get());
        return this;
    }

    /**
     * Replaces extInfo entirely, with null when extParams is blank or invalid.
     */
    public RedPacketAudioPlayManager setExtParams(String extParams) {
        Map<String, Object> parsedInfo = parseExtParams(extParams);
        extInfo.set(parsedInfo);
        Logger.debug(TAG, "setExtParams: " + extInfo.get());
        return this;
    }

    /**
     * The flag is set after playAudio has reset it, so it applies to the completion or error event
     * of this playback.
     */
    public void playAudio(String content, @PlayMode int playMode, boolean ignoreCallback) {
        playAudio(content, playMode);
        this.ignoreCallback.set(ignoreCallback);
    }

    /**
     * Only postAudioComplete and postAudioError read the flag; TTS events go through the polling
     * manager instead.
     */
    public void playTTS(String content, boolean ignoreCallback) {
        playTTS(content);
        this.ignoreCallback.set(ignoreCallback);
    }

    /**
     * getInstance passes the application context; the polling manager shares the same SDK
     * callback.
     */
    private RedPacketAudioPlayManager(Context ctx) {
        this.appCtx = ctx;
        // 初始化轮询管理器
        this.ttsPollingManager = new TTSStatePollingManager(sdkCallback);
    }

    /**
     * The cache name comes from the URL's hashCode, so a non-empty cached file for the same URL is
     * played without downloading again. A download failure posts an error and schedules no
     * playback.
     */
    private void bufferThenPlay(String url) {
        ioPool.execute(() -> {
            File tmp = new File(appCtx.getCacheDir(),
                    "redpacket_audio_" + url.hashCode() + ".mp3");
            try {
                if (!tmp.exists() || tmp.length() == 0) {
                    download(url, tmp);
                }
                // 缓存就绪，切回串行播放队列
                playbackExecutor.execute(() -> playFile(tmp));
            } catch (IOException e) {
                Logger.error(TAG, "下载失败", e);
                postAudioError(e);
            }
        });
    }

    /**
     * Bytes go to a .part temp file in the same directory and are renamed onto the target only
     * after the whole stream is copied, so the target never holds a partial download. The finally
     * block deletes the temp file; after a successful rename it no longer exists and the delete
     * does nothing.
     */
    private void download(String url, File target) throws IOException {
        HttpURLConnection conn = null;
        File part = File.createTempFile(target.getName(), ".part", target.getParentFile());
        try {
            // HttpURLConnection.getInputStream throws IOException for HTTP error responses, which
            // reaches bufferThenPlay's catch.
            conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in  = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            }
            // A failed rename becomes an IOException so the caller reports an error rather than
            // playing a missing file.
            if (!part.renameTo(target)) {
                throw new IOException("rename failed: " + target.getAbsolutePath());
            }
        } finally {
            if (conn != null) conn.disconnect();
            part.delete();
        }
    }

    /**
     * Double-checked locking on the volatile field; ctx is used only on the first creation and
     * ignored after.
     */
    public static RedPacketAudioPlayManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (RedPacketAudioPlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RedPacketAudioPlayManager(ctx.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Example: parsing {"transmitData":"x"} stores x as backup, and a later parse of {"scene":"s"}
     * gets transmitData=x added. A non-string value makes the cast throw, which parseExtParams
     * turns into a null result.
     */
    private void handleTransmitData(Map<String, Object> extInfo) {
        String transmitData = (String) extInfo.get(KEY_TransmitData);
        if (StringUtils.isNotBlank(transmitData)) {
            Logger.debug(TAG, "transmitData backed up: " + transmitData);
            this.transmitData.set(transmitData);
        }
        if (StringUtils.isBlank(transmitData) && StringUtils.isNotBlank(this.transmitData.get())) {
            Logger.debug(TAG, "transmitData used: " + this.transmitData.get());
            extInfo.put(KEY_TransmitData, this.transmitData.get());
        }
    }

    /**
     * 合并补充参数到现有参数中
     */
    private void mergeAdditionalParams(Map<String, Object> main, Map<String, Object> add) {
        Logger.debug(TAG, "mergeAdditionalParams with: " + add);
        // Keys already present in main win, even when their value is null.
        for (Map.Entry<String, Object> entry : add.entrySet()) {
            // 只有当主参数中不存在该字段时才添加
            if (!main.containsKey(entry.getKey())) {
                main.put(entry.getKey(), entry.getValue());
                Logger.debug(TAG, "mergeAdditionalParams added: " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /**
     * Blank input, malformed JSON or any exception gives null; otherwise only whitelisted keys
     * present in the object are copied before transmitData handling.
     */
    private Map<String, Object> parseExtParams(String extParams) {
        if (extParams == null || extParams.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(extParams);
            Map<String, Object> extInfoMap = new HashMap<>();
            for (String key : EXTINFO_WHITELIST) {
                if (jsonObject.containsKey(key)) {
                    Object value = jsonObject.get(key);
                    extInfoMap.put(key, value);
                }
            }
            handleTransmitData(extInfoMap);
            return extInfoMap;
        } catch (Exception e) {
            Logger.error(TAG, "解析extParams JSON字符串失败: " + extParams, e);
            return null;
        }
    }

    /**
     * Runs on the playback executor. prepareAsync returns at once, and the prepared listener
     * starts playback and posts onStart. The error listener returns true, marking the error
     * handled, so MediaPlayer does not also call the completion listener.
     */
    private void playFile(File file) {
        try {
            stopAudio();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(mp -> {mp.start(); postAudioStart();});
            mediaPlayer.setOnErrorListener((mp, w, e) -> {
                Logger.error(TAG, "文件播放错误 what=" + w + ", extra=" + e);
                postAudioError(new RuntimeException("播放错误 what=" + w));
                return true;
            });
            mediaPlayer.setOnCompletionListener((mp) -> postAudioComplete());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.error(TAG, "文件播放失败", e);
            postAudioError(e);
        }
    }

    private void postAudioComplete() {
        // With no listeners this returns before touching the flag, so a pending ignore stays set.
        // With listeners, a true flag is consumed and only this event is dropped.
        if (audioCallbacks.isEmpty() || ignoreCallback.compareAndSet(true, false)) {
            return;
        }
        callbackExecutor.execute(() -> {
            // Each listener is wrapped so that one that throws does not keep the others from being
            // notified.
            for (AudioCallback cb : audioCallbacks) {
                try {
                    cb.onComplete();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onComplete时发生异常", e);
                }
            }
        });
    }

    private void postAudioError(Throwable e) {
        // Shares the flag with completion: whichever of the two events arrives first consumes it.
        if (audioCallbacks.isEmpty() || ignoreCallback.compareAndSet(true, false)) {
            return;
        }
        callbackExecutor.execute(() -> {
            for (AudioCallback cb : audioCallbacks) {
                try {
                    cb.onError(e);
                } catch (Exception ex) {
                    Logger.error(TAG, "回调onError时发生异常", ex);
                }
            }
        });
    }

    private void postAudioStart() {
        // Start events are delivered even when ignoreCallback is set.
        if (audioCallbacks.isEmpty()) {
            return;
        }
        callbackExecutor.execute(() -> {
            for (AudioCallback cb : audioCallbacks) {
                try {
                    cb.onStart();
                } catch (Exception e) {
                    Logger.error(TAG, "回调onStart时发生异常", e);
                }
            }
        });
    }

    /**
     * Same listener setup as playFile, but the URI is handed straight to MediaPlayer so playback
     * starts without a local copy.
     */
    private void streamPlay(String url) {
        playbackExecutor.execute(() -> {
            try {
                stopAudio();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(appCtx, Uri.parse(url));
                mediaPlayer.setOnPreparedListener(mp -> {mp.start(); postAudioStart();});
                mediaPlayer.setOnErrorListener((mp, w, e) -> {
                    Logger.error(TAG, "流播放错误 what=" + w + ", extra=" + e);
                    postAudioError(new RuntimeException("播放错误 what=" + w));
                    return true;
                });
                mediaPlayer.setOnCompletionListener((mp) -> postAudioComplete());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.error(TAG, "流播放失败", e);
                postAudioError(e);
            }
        });
    }

    /**
     * Listeners for MediaPlayer playback; addCallback also registers them with the TTS polling
     * manager.
     */
    public interface AudioCallback {
        void onStart();
        void onComplete();
        void onError(Throwable e);
    }

    /* ---------- 公共 API ---------- */
    public RedPacketAudioPlayManager addCallback(@Nullable AudioCallback cb) {
        Logger.debug(TAG, "registerCallback: " + (cb != null));
        // Null is ignored; the list accepts duplicates, so adding the same callback twice notifies
        // it twice.
        if (cb != null) {
            audioCallbacks.add(cb);
            // 同时注册TTS回调
            ttsPollingManager.addTTSCallback(cb);
        }
        return this;
    }

    /**
     * Clears both the audio listeners and the TTS listeners.
     */
    public RedPacketAudioPlayManager clearCallbacks() {
        Logger.debug(TAG, "clearCallbacks");
        audioCallbacks.clear();
        ttsPollingManager.clearTTSCallbacks();
        return this;
    }

    /**
     * shutdown() lets tasks already queued finish but accepts no new ones, so any later playback
     * on this instance would be rejected. A later getInstance builds a fresh instance.
     */
    public void release() {
        stopAll();
        
        // 关闭所有线程池
        if (ioPool != null && !ioPool.isShutdown()) {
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

        // 释放轮询管理器
        if (ttsPollingManager != null) {
            ttsPollingManager.release();
        }

        // Uses the same lock as getInstance, and clears the field only if it still points to this
        // instance.
        synchronized (RedPacketAudioPlayManager.class) {
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
    }

    public RedPacketAudioPlayManager removeCallback(@Nullable AudioCallback cb) {
        Logger.debug(TAG, "unregisterCallback: " + (cb != null));
        if (cb != null) {
            // Removes one occurrence of a callback that was added more than once.
            audioCallbacks.remove(cb);
            // 同时注销TTS回调
            ttsPollingManager.removeTTSCallback(cb);
        }
        return this;
    }

    /**
     * 设置红包扩展信息，仅保留白名单字段。
     */
    public RedPacketAudioPlayManager setExtInfo(Map<String, String> extInfo) {
        // Unlike setExtParams, this neither backs up nor restores transmitData.
        if (extInfo == null || extInfo.isEmpty()) {
            this.extInfo.set(null);
            return this;
        }
        Map<String, Object> filtered = new HashMap<>();
        for (Map.Entry<String, String> entry : extInfo.entrySet()) {
            if (EXTINFO_WHITELIST.contains(entry.getKey())) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        this.extInfo.set(filtered);
        return this;
    }

    public void stopAll() {
        stopAudio();
        stopTTS();
    }

    public void stopAudio() {
        if (mediaPlayer != null) {
            // stop() is called only while playing; release() always runs so the native player is
            // freed, and the null makes a repeat call a no-op.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The SDK's stop notification is sent even when no TTS was active, so every playAudio and
     * playTTS sends one first.
     */
    public void stopTTS() {
        // 停止轮询
        ttsPollingManager.stopPolling();
        // 调用停止播放回调
        sdkCallback.onStopPlayback("");
    }
}
