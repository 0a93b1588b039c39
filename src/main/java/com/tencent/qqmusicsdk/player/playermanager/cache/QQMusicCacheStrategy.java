/*
 * Cache policy for QQ Music songs. It routes preloads either to a P2P preloader or to the
 * first-piece manager, builds first-piece load info, hands finished temp files to CacheManager,
 * and checks play permission before any cache lookup. Options come from PlayArgs extras: the
 * "p2pPlay" flag and the "bitrate" value.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.TryPlayPlayerKt;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PPreloadManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;

public class QQMusicCacheStrategy implements ICacheStrategy {

    private static final String TAG = "QQMusicCacheStrategy";

    @NonNull
    private final AudioFirstPieceManager firstPieceManager = AudioFirstPieceManager.getInstance();

    @Override
    public boolean preload(@NonNull PlayArgs playArgs, PreloadType preloadType) {
        // The P2P path gets no callback, and the method reports true whichever path runs.
        boolean isP2PPlayType = playArgs.extras.getBoolean("p2pPlay", false);
        if (isP2PPlayType) {
            AudioStreamP2PPreloadManager.INSTANCE.startPreload(playArgs, preloadType, null);
        } else {
            firstPieceManager.preload(playArgs);
        }

        return true;
    }

    @Override
    public FirstPieceCacheLoadInfo getFirstPieceInfo(@NonNull PlayArgs playArgs, @NonNull File tempFile) {
        // Try-play songs skip the first-piece cache entirely and get zero with a null key.
        if (TryPlayPlayerKt.isTryPlay(playArgs.songInfo)) {
            return new FirstPieceCacheLoadInfo(0L, null);
        }
        // The first value comes from loading the cache into tempFile for the song at the bitrate
        // in extras; the song's own ekey is paired with it.
        return new FirstPieceCacheLoadInfo(firstPieceManager.loadFirstPieceCache(new QFile(tempFile), playArgs.songInfo, playArgs.extras.getInt("bitrate")), playArgs.songInfo.getEkey());
    }

    @Override
    public String saveToCache(@NonNull PlayArgs playArgs, @NonNull File tempFile, @Nullable String ekey) {
        SongInfomation tempSongInfo = playArgs.songInfo;
        int tempSongRate = playArgs.extras.getInt("bitrate");
        // The ekey is masked as *** in the log, so only whether it is present is shown.
        MLog.info(TAG, "saveToCache tempSongInfo = " + tempSongInfo.getName() + ", tempSongRate = " + tempSongRate + ", ekey: " + (ekey == null ? "null" : "***"));
        String saveCache = CacheManager.INSTANCE.saveCache(new QFile(tempFile), tempSongInfo, tempSongRate, ekey);
        try {
            // The temp file is deleted once CacheManager has returned. A failure here is logged
            // rather than thrown, so the save result is still returned.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/QQMusicCacheStrategy",
                    "saveToCache");
        }
        return saveCache;
    }

    @Nullable
    @Override
    public CacheFile findCacheFile(@NonNull PlayArgs playArgs, boolean playProcess) {
        SongInfomation songInfo = playArgs.songInfo;
        // Songs without play permission get no cache entry.
        if (!songInfo.canPlay()) {
            MLog.info(TAG, "[findCacheFile] no play permission: " + songInfo);
            return null;
        }
        return null;
    }

    @Override
    public AudioStreamP2PCacheInfo findP2PCacheInfo(@NonNull PlayArgs playArgs, boolean playProcess) {
        SongInfomation songInfo = playArgs.songInfo;
        int bitrate = playArgs.extras.getInt("bitrate");
        // Permission is checked first, so a song that cannot play never reaches the P2P cache;
        // otherwise the result of the complete-cache lookup at the requested bitrate is returned.
        if (!songInfo.canPlay()) {
            MLog.info(TAG, "[findP2PCacheFile] no play permission: " + songInfo);
            return null;
        }

        return AudioStreamP2PCacheManager.INSTANCE.getCompleteP2PCache(songInfo, bitrate);
    }
}
