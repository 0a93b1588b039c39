/*
 * Declares the audio playback contract, where most calls take an int appTag and report their
 * outcome asynchronously through a OneServiceCallback. Playback control, seeking, speed, playlist
 * and library queries, play mode, favourites and platform binding all share this
 * appTag-plus-callback shape, while play instead takes a JSON array of sources with an audio type
 * and a flag. Change notifications use a separate path: AudioPlayListener objects are registered
 * and unregistered in pairs for favourite, play mode and play state changes, and receive map
 * payloads rather than callback results.
 */
package com.alibaba.wow.service.audioplay;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 音频播放服务
 */
public interface AudioPlayService {



    /**
     * 播放音源
     *
     * @param url 播放地址
     */
    public void play(JSONArray url, int audioType, boolean pid, OneServiceCallback callback);

    /**
     * 查询当前播放状态
     */
    public void getPlayState(int appTag, OneServiceCallback callback);

    /**
     * 切换到上一首
     */
    public void prev(int appTag, OneServiceCallback callback);

    /**
     * 切换到下一首
     */
    public void next(int appTag, OneServiceCallback callback);

    public void checkLoginStatus(int appTag, OneServiceCallback callback);

    /**
     * 获取播放详细信息
     */
    public void getPlayInfo(int appTag, OneServiceCallback callback);

    /**
     * 收藏歌曲
     */
    public void setFav(boolean shoucang, String songId, int appTag, OneServiceCallback callback);

    /**
     * 获取播放列表
     */
    public void getPlayList(int appTag, int off, OneServiceCallback callback);

    /**
     * 恢复播放
     */
    public void resume(int appTag, OneServiceCallback callback);

    void getMainLibrary(int appTag, OneServiceCallback callback);

    void getPlayContext(int appTag, OneServiceCallback callback);

    /**
     * 设置支持索引，默认为播放
     */
    void playIndex(int appTag, JSONArray musicList, int playIndex, OneServiceCallback callback);

    /**
     * Declared to throw the checked JSONException, so callers must handle it in addition to the
     * callback; unbindAudioPlatform does the same.
     */
    void checkAudioPlayStatus(int appTag, OneServiceCallback callback) throws JSONException;

    /**
     * 设置播放进度 时间为相对时间设置
     */

    public void seekRelativeProgress(int appTag, long position, OneServiceCallback callback);

    /**
     * 设置播放进度 时间为绝对时间设置
     */

    public void seekToAbsoluteProgress(int appTag, long position, OneServiceCallback callback);

    /**
     * 设置播放速度
     */

    public void setPlaySpeedValue(int appTag, double speed, OneServiceCallback callback);


    /**
     * 暂停
     */
    public void pause(int appTag, OneServiceCallback callback);

    void getDailyRecPlayList(int appTag, int off, OneServiceCallback callback);

    void playFavourite(int appTag, OneServiceCallback callback);

    void playDailyMusic(int appTag, OneServiceCallback callback);

    /**
     * 只更新当前音频播放平台的设置，但不进行切换
     * @param changePlatform 只更新当前音频播放平台，但不进行切换
     * @param appTag 音频播放平台
     */
    void updatePlaylistOnly(boolean changePlatform, int appTag, OneServiceCallback callback);

    /**
     * Carries the same changePlatForm switch as updatePlaylistOnly, letting the play mode be set
     * with or without switching the active platform.
     */
    void setPlayMode(int appTag, int playMode, boolean changePlatForm, OneServiceCallback callback);

    void getPlayMode(int appTag,OneServiceCallback callback);

    void saveMainLibrary(int appTag, OneServiceCallback callback);

    void bindAudioPlatform(int appTag, OneServiceCallback callback);

    void checkAndConnectIPC(int appTag, OneServiceCallback callback);

    void unbindAudioPlatform(int appTag, OneServiceCallback callback) throws JSONException;

    /**
     * These three registrations take an AudioPlayListener instead of a callback and pair
     * one-to-one with the unregister methods below, one pair per kind of change.
     */
    void registerFavChangeListener(AudioPlayListener callback);

    void registerPlayModeChangeListener(AudioPlayListener callback);

    void registerPlayStateChangeListener(AudioPlayListener callback);

    void unregisterFavChangeListener(AudioPlayListener callback);
    void unregisterPlayModeChangeListener(AudioPlayListener callback);
    void unregisterPlayStateChangeListener(AudioPlayListener callback);

}
