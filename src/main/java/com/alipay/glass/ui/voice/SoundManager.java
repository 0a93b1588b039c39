/*
 * A lazily created singleton that loads and plays short raw sound resources. Each public method
 * picks a backend on every call: a device ringtone call through GlassMgrHelper when the
 * manufacturer check matches, an AudioTrackSoundPlayer for one device model, and otherwise a
 * SoundPool or one MediaPlayer per resource, chosen by mUseSoundPool. isLooping and
 * currentLoopingSoundId track the single loop that stopLooping cancels, and the SoundPool path
 * also keeps that loop's stream id. release stops and frees everything and clears the singleton,
 * so the next getInstance builds a fresh instance.
 */
package com.alipay.glass.ui.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.android.glasspay.R;
import com.alipay.glass.apse.GlassMgrHelper;
import com.alipay.glass.log.Log;
import com.alipay.util.AndroidCameraUtil;

import java.io.IOException;

public class SoundManager {
    private static final String TAG = "SoundManager";
    private Context context;
    /**
     * Maps a raw resource id to the SoundPool sound id returned by load.
     */
    private SparseArray<Integer> mSoundIds = null;

    //MediaPlayer
    private SparseArray<MediaPlayer> mediaPlayerPool = null;
    /**
     * Applies only to the generic path. Sounds loaded under the other mode are not reused; the
     * play methods load on demand instead.
     */
    private boolean mUseSoundPool = true;
    /**
     * SoundPool.stop needs a stream id rather than a sound id, so the stream of the current loop
     * is kept here, or -1 when none.
     */
    private int mCurrentLoopingStreamId = -1;

    // 添加状态追踪
    private boolean isLooping = false;
    /**
     * Raw id of the sound currently looping, or -1.
     */
    private int currentLoopingSoundId = -1;
    private static SoundManager instance = null;
    private SoundPool mSoundPool;
    private AudioTrackSoundPlayer audioTrackPlayer;

    /**
     * The context argument matters only on the first call; later callers get the existing
     * instance.
     */
    public static synchronized SoundManager getInstance(Context _context) {
        if (instance == null) {
            instance = new SoundManager(_context);
        }
        return instance;
    }

    private SoundManager(Context _context) {
        // The application context is kept so the singleton does not hold on to a caller's
        // activity.
        context = _context.getApplicationContext();

        // audioTrackPlayer is created only here, so on other models it stays null and those
        // branches do nothing.
        if (isRayNeoV4Glass()) {
            audioTrackPlayer = new AudioTrackSoundPlayer(_context);
            Log.d(TAG, "RayNeo V4 detected, using AudioTrackSoundPlayer");
        }
        mSoundIds = new SparseArray<>();
        mediaPlayerPool = new SparseArray<>();
        AudioAttributes rayneoAudioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Up to four streams can sound at once, with notification/sonification attributes.
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(rayneoAudioAttrib)
                .build();
    }

    public boolean isRayNeoV4Glass() {
        try {
            // Model string comes from the imported Build wrapper; any throwable it raises is
            // rethrown unchanged through sneakyThrow.
            return TextUtils.equals(Build.getMODEL(), "XRGF53");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 是否开启SoundPool模式
    public void setUseSoundPool(boolean useSoundPool) {
        this.mUseSoundPool = useSoundPool;
    }

    public boolean isUseSoundPool() {
        return mUseSoundPool;
    }

    // 加载音效（支持模式切换）
    public void loadSound(int soundRawId) {
        // The manufacturer path plays by ringtone index, so there is nothing to preload.
        if (isXiaomiGlass()) {
            return;
        }
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            if (audioTrackPlayer != null) {
                audioTrackPlayer.loadSound(soundRawId);
            }
            return;
        }
        if (mUseSoundPool) {
            loadSoundWithSoundPool(soundRawId);
        } else {
            loadSoundWithMediaPlayer(soundRawId);
        }
    }

    // 播放音效（支持模式切换）
    public synchronized void playSound(final int soundRawId, final boolean looping) {
        if (isXiaomiGlass()) {
            // A raw id of 0 plays nothing; otherwise isLooping records the requested mode so that
            // stopLooping knows whether to send a stop.
            int ringIndex = SoundManager.getSoundIndex(soundRawId);
            if (soundRawId != 0) {
                GlassMgrHelper.getInstance().invokePlayRingtone(ringIndex, looping, 0);
                isLooping = looping;
            }
            return;
        }
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            if (audioTrackPlayer != null) {
                audioTrackPlayer.playSound(soundRawId, looping);
                isLooping = looping;
                currentLoopingSoundId = looping ? soundRawId : -1;
            }
            return;
        }
        if (mUseSoundPool) {
            playSoundWithSoundPool(soundRawId, looping);
        } else {
            playSoundWithMediaPlayer(soundRawId, looping);
        }
    }

    // 停止循环播放
    public void stopLooping() {
        if (isXiaomiGlass()) {
            // The stop request goes to the device only when a loop was started here.
            if (isLooping) {
                isLooping = false;
                GlassMgrHelper.getInstance().invokePlayRingtone(0, false, 1);
            }
            return;
        }
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            if (audioTrackPlayer != null) {
                audioTrackPlayer.stopLooping();
            }
            // State is cleared even when no player exists, keeping the flags consistent with the
            // no-op.
            isLooping = false;
            currentLoopingSoundId = -1;
            return;
        }
        if (mUseSoundPool) {
            stopLoopingWithSoundPool();
        } else {
            stopLoopingWithMediaPlayer();
        }
    }

    // 停止所有音效
    public void stopAllSounds() {
        if (isXiaomiGlass()) {
            if (isLooping) {
                isLooping = false;
                GlassMgrHelper.getInstance().invokePlayRingtone(0, false, 1);
            }
            return;
        }
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            if (audioTrackPlayer != null) {
                audioTrackPlayer.stopAllSounds();
            }
            isLooping = false;
            currentLoopingSoundId = -1;
            return;
        }
        if (mUseSoundPool) {
            stopAllSoundsWithSoundPool();
        } else {
            stopAllSoundsWithMediaPlayer();
        }
    }

    // 设置音量
    public void setVolume(int soundRawId, float volume) {
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            if (audioTrackPlayer != null) {
                audioTrackPlayer.setVolume(soundRawId, volume);
            }
            return;
        }
        if (mUseSoundPool) {
            // SoundPool playback always uses volume 0.8, set at play time.
            Log.w(TAG, "setVolume not supported in SoundPool mode");
        } else {
            MediaPlayer player = mediaPlayerPool.get(soundRawId);
            if (player != null) {
                player.setVolume(volume, volume);
            }
        }
    }

    // 检查音效是否正在播放
    public boolean isPlaying(int soundRawId) {
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            return audioTrackPlayer != null ? audioTrackPlayer.isPlaying(soundRawId) : false;
        }
        if (mUseSoundPool) {
            // Reports only the tracked loop, so a one-shot SoundPool sound always reads as not
            // playing.
            return currentLoopingSoundId == soundRawId && isLooping;
        } else {
            MediaPlayer player = mediaPlayerPool.get(soundRawId);
            return player != null && player.isPlaying();
        }
    }

    // 获取音效时长
    public int getSoundDuration(int soundRawId) {
        if (isRayNeoV4Glass()) {
            // Use AudioTrackSoundPlayer for RayNeo V4
            return audioTrackPlayer != null ? audioTrackPlayer.getSoundDuration(soundRawId) : 0;
        }
        if (mUseSoundPool) {
            // SoundPool无法直接获取时长
            return 0;
        } else {
            MediaPlayer player = mediaPlayerPool.get(soundRawId);
            return player != null ? player.getDuration() : 0;
        }
    }

    // === MediaPlayer 模式的具体实现 ===
    private void loadSoundWithMediaPlayer(int soundRawId) {
        // Each raw id gets its own prepared MediaPlayer, created once.
        if (mediaPlayerPool.get(soundRawId) != null) return;

        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundRawId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // Prepared synchronously, so the player can start immediately when played.
            player.prepare();
            player.setVolume(0.8f, 0.8f);
            player.setOnCompletionListener(mp -> {
                // 播放完成回调
            });
            mediaPlayerPool.put(soundRawId, player);
        } catch (IOException e) {
            Log.w(TAG, "load sound failed: " + e.getMessage());
            // On failure the player is released and not stored, so the play call that follows
            // returns silently.
            player.release();
        }
    }

    private void playSoundWithMediaPlayer(int soundRawId, boolean looping) {
        MediaPlayer player = mediaPlayerPool.get(soundRawId);
        if (player == null) {
            loadSoundWithMediaPlayer(soundRawId);
            player = mediaPlayerPool.get(soundRawId);
            if (player == null) return;
        }

        try {
            // 停止其他循环音效
            if (isLooping && currentLoopingSoundId != -1 && currentLoopingSoundId != soundRawId) {
                stopLooping();
            }

            player.setLooping(looping);
            if (looping) {
                isLooping = true;
                currentLoopingSoundId = soundRawId;
            }

            // Rewinds a sound that is already playing, so repeated triggers restart it from the
            // beginning.
            if (player.isPlaying()) {
                player.seekTo(0); // 重置到开始位置
            }
            player.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "play sound failed: " + e.getMessage());
            // 尝试重新初始化
            mediaPlayerPool.remove(soundRawId);
            loadSoundWithMediaPlayer(soundRawId);
        }
    }

    private void stopAllSoundsWithMediaPlayer() {
        for (int i = 0; i < mediaPlayerPool.size(); i++) {
            MediaPlayer player = mediaPlayerPool.valueAt(i);
            if (player != null && player.isPlaying()) {
                player.stop();
                try {
                    // stop() leaves the player unable to start until it is prepared again.
                    player.prepare(); // 重新准备以便下次使用
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
            }
        }
        isLooping = false;
        currentLoopingSoundId = -1;
    }

    private void stopLoopingWithMediaPlayer() {
        // Does nothing when no loop is recorded.
        if (currentLoopingSoundId != -1) {
            MediaPlayer player = mediaPlayerPool.get(currentLoopingSoundId);
            if (player != null && player.isPlaying()) {
                player.setLooping(false);
                player.stop();
                try {
                    player.prepare();
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
            }
            isLooping = false;
            currentLoopingSoundId = -1;
        }
    }

    // === SoundPool 模式的具体实现 ===
    private void loadSoundWithSoundPool(int soundRawId) {
        if (mSoundIds.get(soundRawId) != null) return;

        try {
            // The returned id is stored at once even though SoundPool loads in the background; a
            // play before loading finishes can return stream 0.
            int id = mSoundPool.load(context, soundRawId, 1);
            mSoundIds.put(soundRawId, id);
        } catch (Exception e) {
            Log.w(TAG, "load sound failed: " + e.getMessage());
        }
    }

    private void playSoundWithSoundPool(int soundRawId, boolean looping) {
        Integer id = mSoundIds.get(soundRawId);
        if (id == null) {
            loadSoundWithSoundPool(soundRawId);
            id = mSoundIds.get(soundRawId);
            if (id == null) return;
        }

        // 停止其他循环音效
        if (isLooping && currentLoopingSoundId != -1 && (looping || currentLoopingSoundId != soundRawId)) {
            stopLooping();
        }

        int loop = looping ? -1 : 0; // -1表示无限循环，0表示不循环
        // Left and right volume 0.8, priority 1, loop -1 for endless, normal rate 1.0.
        int streamId = mSoundPool.play(id, 0.8f, 0.8f, 1, loop, 1.0f);
        // Only successful looping plays are tracked; one-shot streams are never recorded and
        // cannot be stopped individually.
        if (looping && streamId != 0) {
            isLooping = true;
            currentLoopingSoundId = soundRawId;
            mCurrentLoopingStreamId = streamId;
        }
    }

    private void stopAllSoundsWithSoundPool() {
        if (mCurrentLoopingStreamId != -1) {
            mSoundPool.stop(mCurrentLoopingStreamId);
        }
        // Pauses every other active stream, since only the loop's stream id is known.
        mSoundPool.autoPause();
        isLooping = false;
        currentLoopingSoundId = -1;
        mCurrentLoopingStreamId = -1;
    }

    private void stopLoopingWithSoundPool() {
        // Keyed on the stream id; if none is recorded, the flags are left untouched.
        if (mCurrentLoopingStreamId != -1) {
            mSoundPool.stop(mCurrentLoopingStreamId);
            isLooping = false;
            currentLoopingSoundId = -1;
            mCurrentLoopingStreamId = -1;
        }
    }

    // === 工具方法 ===
    public boolean isXiaomiGlass() {
        return TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Xiaomi");
    }

    public static int getRawIdByIndex(int ringIndex) {
        // Inverse of getSoundIndex for indexes 1..4, e.g. 4 maps to pay_success; any other index
        // returns -1.
        switch (ringIndex) {
            case 1:
                return R.raw.scan_input_wait;
            case 2:
                return R.raw.common_success;
            case 3:
                return R.raw.exception_error;
            case 4:
                return R.raw.pay_success;
            default:
                return -1;
        }
    }

    public static int getSoundIndex(int soundId) {
        // Unknown resources map to 0, which the glasses ringtone path treats as nothing to play.
        return soundId == R.raw.scan_input_wait ? 1 :
                soundId == R.raw.common_success ? 2 :
                        soundId == R.raw.exception_error ? 3 :
                                soundId == R.raw.pay_success ? 4 : 0;
    }

    // 释放资源
    public void release() {
        // Stops sounds while every backend is still alive, before they are freed below.
        stopAllSounds();

        // Release AudioTrackSoundPlayer if initialized
        if (audioTrackPlayer != null) {
            audioTrackPlayer.release();
            audioTrackPlayer = null;
        }

        // 释放SoundPool
        mSoundPool.release();
        mSoundIds.clear();

        // 释放MediaPlayer
        for (int i = 0; i < mediaPlayerPool.size(); i++) {
            MediaPlayer player = mediaPlayerPool.valueAt(i);
            if (player != null) {
                player.release();
            }
        }
        mediaPlayerPool.clear();

        // Clears the singleton so the next getInstance builds a new SoundPool instead of using
        // this released one.
        instance = null;
    }

    // 将受检异常原样抛出，不需要声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
