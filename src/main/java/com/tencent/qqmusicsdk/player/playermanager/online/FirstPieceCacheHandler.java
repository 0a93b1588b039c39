/*
 * Works out how much of a song to fetch or cache up front as a "first piece", measured in seconds
 * and converted to bytes by AudioFirstPieceManager from the song and the bitrate in the play
 * arguments. The constructor reads the current streaming config once. It sets the local piece
 * length, which fixes firstPieceSize, and fills a per-key table of online piece lengths that
 * getPieceSizeForKey uses. loadCacheInfo and recordPlayback hand work on to the play source's
 * cache strategy and to the piece manager.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamingFirstPieceConfig;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public class FirstPieceCacheHandler {

    private static final int DEFAULT_PIECE_COUNT = 5;
    private static final int FALLBACK_PIECE_COUNT = 5;

    /**
     * Maps an int key to piece seconds; a missing key yields 0 from SparseIntArray.get, which
     * getPieceSizeForKey treats as unset.
     */
    private final SparseIntArray pieceCounts = new SparseIntArray(5);
    private final PlayArgs playArgs;
    private final IPlaySource playSource;

    /**
     * Seconds for the local first piece; the constructor leaves it positive.
     */
    private int pieceCount;
    /**
     * Byte size computed once in the constructor, so later changes to the bundle's bitrate don't
     * reach it, unlike getCurrentFirstPieceSize.
     */
    private final long firstPieceSize;

    public FirstPieceCacheHandler(PlayArgs playArgs, IPlaySource playSource) {
        this.playArgs = playArgs;
        this.playSource = playSource;
        final SongInfomation songInfo = playArgs.songInfo;
        // Bundle.getInt gives 0 when there is no "bitrate" entry.
        final int bitrate = playArgs.bundle.getInt("bitrate");

        pieceCount = DEFAULT_PIECE_COUNT;
        final AudioStreamingFirstPieceConfig conf =
                AudioStreamingFirstPieceConfig.Companion.getCurrentConfig();
        // With a config present, its local seconds replace the default even when they are zero or
        // negative; the check further down restores the default in that case.
        if (conf != null) {
            pieceCount = conf.getLocalFirstPieceSeconds();
        }
        // The table is filled only when the config has online values; otherwise it stays empty and
        // every key lookup falls back to 5 seconds.
        if (conf != null && conf.getOnlineFirstPieceSeconds() != null) {
            pieceCounts.put(1023, conf.getOnlineFirstPieceSeconds().getSeconds4G());
            pieceCounts.put(1025, conf.getOnlineFirstPieceSeconds().getSeconds5G());
            pieceCounts.put(1024, conf.getOnlineFirstPieceSeconds().getSeconds5G());
            pieceCounts.put(1022, conf.getOnlineFirstPieceSeconds().getSeconds3G());
            pieceCounts.put(1030, conf.getOnlineFirstPieceSeconds().getSecondsWiFi());
            // The 1010 entry, taken from the "else network type" value, is the fallback that
            // getPieceSizeForKey uses for keys with no positive value.
            pieceCounts.put(1010, conf.getOnlineFirstPieceSeconds().getSecondsElseNetworkType());
        }

        // Guards against a config giving 0 or negative seconds; e.g. local seconds 0 becomes 5.
        if (pieceCount <= 0) {
            pieceCount = DEFAULT_PIECE_COUNT;
        }

        firstPieceSize =
                AudioFirstPieceManager.getInstance().calculateFirstPieceSize(pieceCount, bitrate, songInfo);
    }


    /**
     * 获取当前设置的首包大小
     */
    public long getCurrentFirstPieceSize() {
        final SongInfomation songInfo = playArgs.songInfo;
        final int bitrate = playArgs.bundle.getInt("bitrate");
        // Recomputes from the bundle's bitrate on every call, so the result can differ from
        // getFirstPieceSize if the bundle changed after construction.
        return AudioFirstPieceManager.calculateFirstPieceSize(
                pieceCount,
                bitrate,
                songInfo
        );
    }


    /**
     * 获取当前设置的首包大小，单位为 秒
     */
    public int getPieceCount() {
        return pieceCount;
    }

    public long getFirstPieceSize() {
        return firstPieceSize;
    }

    public long getPieceSizeForKey(int key) {
        // E.g. with no config, key 1030 gives 0, then 1010 gives 0, so the size is computed for 5
        // seconds; if the config had set 1030 to 8, 8 seconds would be used.
        int count = pieceCounts.get(key);
        if (count <= 0) {
            count = pieceCounts.get(1010);
            if (count <= 0) {
                count = FALLBACK_PIECE_COUNT;
            }
        }
        final SongInfomation songInfo = playArgs.songInfo;
        final int bitrate = playArgs.bundle.getInt("bitrate");
        return AudioFirstPieceManager.getInstance()
                .calculateFirstPieceSize(count, bitrate, songInfo);
    }

    /**
     * first is the file's length in bytes when called. second is whatever the play source's cache
     * strategy returned for the first piece.
     */
    public Pair<Long, FirstPieceCacheLoadInfo> loadCacheInfo(@NonNull QFile file) {
        FirstPieceCacheLoadInfo firstPieceCacheLoadInfo =
                playSource.getCacheStrategy()
                        .getFirstPieceInfo(playArgs, file.getFile());
        // The file length is read after the cache strategy has been queried, not before.
        return new Pair<>(file.length(), firstPieceCacheLoadInfo);
    }

    public void recordPlayback(PlayArgs args) {
        AudioFirstPieceManager.getInstance().recordPlayback(
                args.songInfo,
                args.bundle.getInt("bitrate")
        );
    }
}
