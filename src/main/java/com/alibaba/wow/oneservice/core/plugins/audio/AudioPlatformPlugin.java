/*
 * Exposes audio playback controls under the "Audio" plugin name by forwarding each call to static
 * methods of AudioPlayerManager. Player state therefore lives in the manager and is shared by
 * every plugin instance instead of being held here. Each method passes its callback through and
 * leaves success or failure reporting to the manager. Seek and skip amounts are multiplied by 1000
 * before forwarding, and destroying the service releases the manager's player.
 */
package com.alibaba.wow.oneservice.core.plugins.audio;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

@OneServicePlugin(
        group = "OneService",
        name = "Audio"
)
public class AudioPlatformPlugin extends BaseOneServicePlugin {
    /**
     * Runs the base teardown first and then releases the player held by AudioPlayerManager.
     */
    @Override
    public void onServiceDestroy() {
        super.onServiceDestroy();
        AudioPlayerManager.release();
    }

    @OneServiceMethod
    public void play(String path, int progress, OneServiceCallback osc) {
        AudioPlayerManager.play(path, progress, osc);
    }

    @OneServiceMethod
    public void replaceSource(String path, OneServiceCallback callback) {
        AudioPlayerManager.replaceSource(path, callback);
    }

    @OneServiceMethod
    public void registerPlayerStatus(String path, OneServiceCallback callback) {
        AudioPlayerManager.registerPlayerStatus(path, callback);
    }

    @OneServiceMethod
    public void unregisterPlayerStatus(String listenerId, OneServiceCallback callback) {
        AudioPlayerManager.unregisterPlayerStatus(listenerId, callback);
    }

    @OneServiceMethod
    public void resume(OneServiceCallback callback) {
        AudioPlayerManager.resume(callback);
    }

    @OneServiceMethod
    public void pause(OneServiceCallback callback) {
        AudioPlayerManager.pause(callback);
    }

    @OneServiceMethod
    public void stop(OneServiceCallback callback) {
        AudioPlayerManager.stop(callback);
    }

    @OneServiceMethod
    public void seekTo(int progress, OneServiceCallback callback) {
        // A progress of 12 is forwarded as 12000; because the multiplication uses int, inputs
        // above 2147483 overflow and wrap.
        AudioPlayerManager.seekTo(progress * 1000, callback);
    }

    @OneServiceMethod
    public void skipForward(int value, OneServiceCallback callback) {
        // skipForward maps to fastForward with the same factor, so a value of 15 becomes 15000.
        AudioPlayerManager.fastForward(value * 1000, callback);
    }

    @OneServiceMethod
    public void skipBackward(int value, OneServiceCallback callback) {
        // skipBackward maps to rewind, so a value of 10 becomes 10000; the same int overflow
        // applies.
        AudioPlayerManager.rewind(value * 1000, callback);
    }

    @OneServiceMethod
    public void isPlaying(OneServiceCallback callback) {
        AudioPlayerManager.reportIsPlaying(callback);
    }

    @OneServiceMethod
    public void getProgress(OneServiceCallback callback) {
        AudioPlayerManager.reportProgress(callback);
    }

    @OneServiceMethod
    public void getDuration(OneServiceCallback callback) {
        AudioPlayerManager.reportDuration(callback);
    }

    @OneServiceMethod
    public void setAudioSpeed(double newSpeed, OneServiceCallback callback) {
        AudioPlayerManager.setAudioSpeed(newSpeed, callback);
    }
}
