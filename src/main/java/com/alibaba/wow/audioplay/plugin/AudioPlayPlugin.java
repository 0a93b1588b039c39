/*
 * Implements the audio play service as a thin facade: each @OneServiceMethod entry logs its
 * arguments and hands the call, with the caller's callback, to a single AudioPlayPluginKtProxy
 * instance. The play family first converts the JSON song list to a List<String> and packs source,
 * index, list and resume flag into a request built from an AudioPlayType constant, so one play
 * method on the delegate serves plain, indexed, favourite and daily playback. Listener
 * registration skips that delegate and goes to PlayController.getInstance(). No method here
 * returns a result; answers reach callers only through the callback.
 */
package com.alibaba.wow.audioplay.plugin;

import com.alibaba.wow.audioplay.controller.PlayController;
import com.alibaba.wow.audioplay.data.AudioPlayType;
import com.alibaba.wow.audioplay.util.AudioPlayUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.audioplay.AudioPlayListener;
import com.alibaba.wow.service.audioplay.AudioPlayService;
import com.taobao.tao.log.TLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Besides the JSON-dispatched entries, the class implements AudioPlayService, so in-process
 * callers can also invoke these methods directly with typed arguments.
 */
@OneServicePlugin(name = "AudioPlay", group = "AudioPlayGroup")
public class AudioPlayPlugin extends BaseOneServicePlugin implements AudioPlayService {
    /**
     * TAG is the first argument of the TLog.logi calls here; the second argument, "Plugin", marks
     * log lines that come from this layer.
     */
    private static final String TAG = "AudioPlay";
    private final AudioPlayPluginKtProxy mAudioPlay = new AudioPlayPluginKtProxy();

    // 检查登录状态
    @Override
    @OneServiceMethod
    public void checkLoginStatus(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "checkLoginStatus source: " + source);
        mAudioPlay.checkLoginStatus(source, callback);
    }

    // 绑定音乐平台
    @Override
    @OneServiceMethod
    public void bindAudioPlatform(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "bindAudioPlatform source: " + source);
        mAudioPlay.bindAudioPlatform(source, callback);
    }

    // 取消绑定音乐平台
    @Override
    @OneServiceMethod
    public void unbindAudioPlatform(int source, OneServiceCallback callback) throws JSONException {
        TLog.logi(TAG, "Plugin", "unbindAudioPlatform source: " + source);
        // The unbind request is carried out by the delegate's disconnectThird rather than a method
        // of the same name; the declared JSONException propagates out through the proxy's onCall.
        mAudioPlay.disconnectThird(source, callback);
    }

    @Override
    @OneServiceMethod
    public void checkAudioPlayStatus(int source, OneServiceCallback callback) throws JSONException {
        TLog.logi(TAG, "Plugin", "checkAudioPlayStatus source: " + source);
        // The status check is delegated to checkCanStart, and its answer comes back through the
        // callback.
        mAudioPlay.checkCanStart(source, callback);
    }

    // 设置相对原进度的进度变化值
    @Override
    @OneServiceMethod
    public void seekRelativeProgress(int source, long progress, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "seekRelativeProgress source: " + source + " progress: " + progress);
        // Progress is not range-checked at this layer; zero or negative values reach the delegate
        // unchanged.
        mAudioPlay.seekRelativeProgress(source, progress, callback);
    }

    // 设置进度绝对值
    @Override
    @OneServiceMethod
    public void seekToAbsoluteProgress(int source, long progress, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "seekToAbsoluteProgress source: " + source + " progress: " + progress);
        mAudioPlay.seekToAbsoluteProgress(source, progress, callback);
    }

    // 设置音乐的倍速
    @Override
    @OneServiceMethod
    public void setPlaySpeedValue(int source, double speedValue, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "setPlaySpeedValue source: " + source + " speedValue: " + speedValue);
        // speedValue is not checked here, so a NaN or 0 produced by a missing proxy argument is
        // forwarded as it is.
        mAudioPlay.setPlaySpeedValue(source, speedValue, callback);
    }

    @Override
    @OneServiceMethod
    public void updatePlaylistOnly(boolean playlistOnly, int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "updatePlaylistOnly source: " + source + " playlistOnly: " + playlistOnly);
        // The boolean comes first and the source second, matching the proxy's slot 0 and slot 1
        // for this method.
        mAudioPlay.updatePlaylistOnly(playlistOnly, source, callback);
    }

    @Override
    @OneServiceMethod
    public void getDailyRecPlayList(int page, int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "getDailyRecPlayList page: " + page + " source: " + source);
        // page comes before source; because both are ints, the proxy's order must match this one
        // or the two values swap silently.
        mAudioPlay.getDailyRecPlayList(page, source, callback);
    }

    @Override
    @OneServiceMethod
    public void getMainLibrary(int type, OneServiceCallback callback) {
        // getMainLibrary and getPlayContext log through AudioPlayUtils.logPlayType with the method
        // name, instead of calling TLog directly like the other entries.
        AudioPlayUtils.logPlayType("getMainLibrary", type);
        mAudioPlay.getMainLibrary(type, callback);
    }

    @Override
    @OneServiceMethod
    public void saveMainLibrary(int mainLibrary, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "saveMainLibrary mainLibrary: " + mainLibrary);
        // mainLibrary is logged and forwarded without validation; a missing argument arrives as 0.
        mAudioPlay.saveMainLibrary(mainLibrary, callback);
    }

    @Override
    @OneServiceMethod
    public void play(JSONArray songIds, int source, boolean isResumePlayback, OneServiceCallback callback) {
        // The list is converted with toStringList and sent with index -1, while playIndex uses
        // getSongIdList and a clamped index; only this entry forwards the caller's
        // isResumePlayback flag, and the other play entries pass false.
        List<String> stringList = AudioPlayUtils.INSTANCE.toStringList(songIds);
        mAudioPlay.play(AudioPlayType.PLAY.make(source, -1, stringList, isResumePlayback), callback);
    }

    // 播放 songIds 中 index 对应的歌，index 小于 0 时按 0 处理
    @Override
    @OneServiceMethod
    public void playIndex(int index, JSONArray songIds, int source, OneServiceCallback callback) {
        List<String> stringList = AudioPlayUtils.INSTANCE.getSongIdList(songIds);
        // Math.max clamps only from below: an index of -3 becomes 0, and an index of 7 stays 7
        // even when songIds holds fewer songs, because no upper bound is applied here.
        mAudioPlay.play(AudioPlayType.PLAY.make(source, Math.max(0, index), stringList, false), callback);
    }

    // 播放收藏列表
    @Override
    @OneServiceMethod
    public void playFavourite(int source, OneServiceCallback callback) {
        // The favourite and daily entries send a null song list and index -1, so the AudioPlayType
        // constant is the only thing that tells them apart; unlike most entries, neither of them
        // logs.
        mAudioPlay.play(AudioPlayType.PLAY_FAV.make(source, -1, null, false), callback);
    }

    // 播放每日推荐列表
    @Override
    @OneServiceMethod
    public void playDailyMusic(int source, OneServiceCallback callback) {
        mAudioPlay.play(AudioPlayType.PLAY_DAILY.make(source, -1, null, false), callback);
    }

    // 暂停
    @Override
    @OneServiceMethod
    public void pause(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "pause source: " + source);
        mAudioPlay.pause(source, callback);
    }

    // 继续播放
    @Override
    @OneServiceMethod
    public void resume(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "resume source: " + source);
        mAudioPlay.resume(source, callback);
    }

    // 播放上一首
    @Override
    @OneServiceMethod
    public void prev(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "prev source: " + source);
        mAudioPlay.prev(source, callback);
    }

    // 播放下一首
    @Override
    @OneServiceMethod
    public void next(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "next source: " + source);
        mAudioPlay.next(source, callback);
    }

    // 设置收藏或取消收藏
    @Override
    @OneServiceMethod
    public void setFav(boolean isFav, String mId, int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "setFav isFav=" + isFav + " mId=" + mId + " source=" + source);
        // mId is forwarded as received; when the call comes through the proxy, an absent id
        // arrives as an empty string, not null.
        mAudioPlay.setFav(isFav, mId, source, callback);
    }

    // 获取播放信息
    @Override
    @OneServiceMethod
    public void getPlayInfo(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "getPlayInfo source: " + source);
        mAudioPlay.getPlayInfo(source, callback);
    }

    // 获取播放模式
    @Override
    @OneServiceMethod
    public void getPlayMode(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "getPlayMode source: " + source);
        mAudioPlay.getPlayMode(source, callback);
    }

    // 设置播放模式
    @Override
    @OneServiceMethod
    public void setPlayMode(int mode, int source, boolean showToast, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "setPlayMode mode: " + mode + " source: " + source);
        // showToast is forwarded but not logged, so the log line shows only mode and source.
        mAudioPlay.setPlayMode(mode, source, showToast, callback);
    }

    // 获取播放状态
    @Override
    @OneServiceMethod
    public void getPlayState(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "getPlayState source: " + source);
        mAudioPlay.getPlayState(source, callback);
    }

    // 获取播单
    @Override
    @OneServiceMethod
    public void getPlayList(int page, int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "getPlayList page: " + page + " source: " + source);
        // page is forwarded as received; when the call comes through the proxy, a missing page
        // arrives as 0.
        mAudioPlay.getPlayList(page, source, callback);
    }

    @Override
    @OneServiceMethod
    public void getPlayContext(int type, OneServiceCallback callback) {
        AudioPlayUtils.logPlayType("getPlayContext", type);
        mAudioPlay.getPlayContext(type, callback);
    }

    // 检测IPC连接
    @Override
    @OneServiceMethod
    public void checkAndConnectIPC(int source, OneServiceCallback callback) {
        TLog.logi(TAG, "Plugin", "checkAndConnectIPC  source: " + source);
        mAudioPlay.checkAndConnectIPC(source, callback);
    }

    // change播放状态
    @Override
    public void registerPlayStateChangeListener(AudioPlayListener audioPlayListener) {
        // Not marked @OneServiceMethod and not among the proxy's dispatched names, so only direct
        // AudioPlayService callers reach it; the listener goes to PlayController.getInstance(),
        // not to mAudioPlay.
        TLog.logi(TAG, "Plugin", "registerPlayStateChangeListener");
        PlayController.getInstance().registerPlayStateChangeListener(audioPlayListener);
    }

    @Override
    public void unregisterPlayStateChangeListener(AudioPlayListener audioPlayListener) {
        TLog.logi(TAG, "Plugin", "unregisterPlayStateChangeListener");
        // Removal goes to the same PlayController.getInstance() target that registration uses.
        PlayController.getInstance().unregisterPlayStateChangeListener(audioPlayListener);
    }

    // change播放模式
    @Override
    public void registerPlayModeChangeListener(AudioPlayListener audioPlayListener) {
        TLog.logi(TAG, "Plugin", "registerPlayModeChangeListener");
        // Mode listeners have their own register and unregister pair on PlayController, separate
        // from the state and favourite pairs.
        PlayController.getInstance().registerPlayModeChangeListener(audioPlayListener);
    }

    @Override
    public void unregisterPlayModeChangeListener(AudioPlayListener audioPlayListener) {
        TLog.logi(TAG, "Plugin", "unregisterPlayModeChangeListener");
        PlayController.getInstance().unregisterPlayModeChangeListener(audioPlayListener);
    }

    // change收藏状态
    @Override
    public void registerFavChangeListener(AudioPlayListener audioPlayListener) {
        TLog.logi(TAG, "Plugin", "registerFavChangeListener");
        // Favourite-change registration also skips mAudioPlay, so this listener path does not
        // depend on the delegate.
        PlayController.getInstance().registerFavChangeListener(audioPlayListener);
    }

    @Override
    public void unregisterFavChangeListener(AudioPlayListener audioPlayListener) {
        TLog.logi(TAG, "Plugin", "unregisterFavChangeListener");
        PlayController.getInstance().unregisterFavChangeListener(audioPlayListener);
    }
}
