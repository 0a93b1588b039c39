/*
 * Downloads and keeps the opening seconds of songs so a later play can start from disk. preload
 * picks the file "songId_bitrate" in the first-piece folder, sizes a byte Range from the song's
 * real bit rate, and downloads into a ".tmp" file that is renamed only on success. One preload is
 * tracked at a time: currentInterface and currentTaskId are guarded by lock, set after a download
 * starts and cleared by cancelPreload or by the download's callbacks. loadFirstPieceCache copies a
 * saved piece out for playback, and recordPlayback or clearCache delete pieces.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.DownloadServiceP2P;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;

/**
 * First pieces of upcoming songs: the first seconds of the next song are downloaded ahead
 * ("songId_bitrate" in the first-piece folder), so its play can start from them at once.
 */
public class AudioFirstPieceManager {

    private static final String TAG = "AudioFirstPieceManager";
    private static final int DEFAULT_PIECE_SECONDS = 5;

    private static volatile AudioFirstPieceManager instance;

    private final Object lock = new Object();
    private NetworkInterface currentInterface;
    /**
     * -1 means no preload is being tracked; it is used together with currentInterface.
     */
    private int currentTaskId = -1;

    public static AudioFirstPieceManager getInstance() {
        // Double-checked creation; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (AudioFirstPieceManager.class) {
                if (instance == null) {
                    instance = new AudioFirstPieceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Real bit rate (kbps) of song at the quality code bitrate: from the song's size at that
     * quality and its duration when known, else the nominal rate of the quality.
     */
    public static int getRealBitRate(int bitrate, SongInfomation song) {
        // The measured rate is the song's size at this quality in bits divided by its duration,
        // kept at least 1; it is used only when both duration and size are positive.
        if (song != null && song.getDuration() > 0) {
            long size = QQMusicConfigNew.INSTANCE.getSongBitRateSize(song, bitrate, null);
            if (size > 0) {
                return (int) Math.max(1, size * 8 / song.getDuration());
            }
        }
        // Without a usable size, rates up to BIT_RATE_320 stand for themselves (0 or below falls
        // back to BIT_RATE_128), and higher quality codes map to fixed nominal kbps values.
        if (bitrate <= AudioConfig.BIT_RATE_320) {
            return bitrate > 0 ? bitrate : AudioConfig.BIT_RATE_128;
        }
        if (bitrate <= AudioConfig.BIT_RATE_WAV) {
            return 1000;
        }
        if (bitrate == AudioConfig.BIT_RATE_VOYAGE) {
            return 1536;
        }
        return 2304;
    }

    public static int getBitrate(int quality, SongInfomation song) {
        return getRealBitRate(quality, song);
    }

    /**
     * Bytes of seconds of audio: kbps * 125 bytes per second.
     */
    public static long calculateFirstPieceSize(int seconds, int bitrate, SongInfomation song) {
        // 1 kbps is 125 bytes per second; for example, 5 seconds at a real rate of 320 kbps gives
        // 5 * 320 * 125 = 200000 bytes. Negative seconds count as 0.
        return (long) Math.max(seconds, 0) * getRealBitRate(bitrate, song) * 125L;
    }

    public static long getFirstPieceSize(int seconds, int bitrate, SongInfomation song) {
        return calculateFirstPieceSize(seconds, bitrate, song);
    }

    private static String folder() {
        String dir = PlaybackModuleStorageProvider.INSTANCE.firstPiecePath();
        // An empty storage path is turned into null so that callers skip any file work.
        return TextUtils.isEmpty(dir) ? null : dir;
    }

    private static String piecePath(SongInfomation song, int bitrate) {
        String dir = folder();
        // Null when there is no folder or no song, and every caller then does nothing.
        return dir == null || song == null ? null : FileUtils.combinePaths(dir, song.getSongId() + "_" + bitrate);
    }

    public void preloadHttp(SongInfomation song, PreloadType type) {
        preload(song, DownloadService.getDefaultService(), type);
    }

    public void preloadP2P(SongInfomation song, PreloadType type) {
        DownloadServiceP2P p2p = DownloadServiceP2P.getInstance();
        // The shared P2P service is given the song before preload starts the download on it.
        p2p.setSongInfo(song);
        preload(song, p2p, type);
    }

    public void preload(PlayArgs playArgs) {
        // Always uses the HTTP service and treats the song as the next one.
        preload(playArgs.songInfo, DownloadService.getDefaultService(), PreloadType.TYPE_NEXT);
    }

    /**
     * Downloads the first piece of song (at its bit rate) unless it is already there. A new
     * preload cancels the one running.
     */
    public void preload(SongInfomation song, NetworkInterface networkInterface, PreloadType type) {
        if (song == null || networkInterface == null || TextUtils.isEmpty(song.getUrl())) {
            return;
        }
        final String path = piecePath(song, song.getBitRate());
        // Only the final name is checked, so a half-written ".tmp" file never counts as a saved
        // piece.
        if (path == null || new File(path).exists()) {
            return;
        }
        new File(path).getParentFile().mkdirs();
        final String tmpPath = path + ".tmp";
        NetworkRequest request = new NetworkRequest(song.getUrl(), tmpPath);
        long size = calculateFirstPieceSize(DEFAULT_PIECE_SECONDS, song.getBitRate(), song);
        // HTTP Range ends are inclusive, so a 200000-byte piece asks for bytes 0 to 199999.
        request.header.put("Range", "bytes=0-" + (size - 1));
        // Any running preload is cancelled before the new one starts, so at most one is tracked.
        cancelPreload();
        int taskId = networkInterface.download(request, new NetworkCallback() {
            @Override
            public void onSuccess(NetworkRequest req) {
                // The rename publishes the piece only after the whole range has arrived.
                boolean ok = new File(tmpPath).renameTo(new File(path));
                MLog.info(TAG, "first piece of " + song.getName() + " saved: " + ok);
                onPreloadFinished();
            }

            @Override
            public void onError(NetworkRequest req, int errorType, int errorCode, int httpCode) {
                MLog.error(TAG, "first piece of " + song.getName() + " failed: " + errorType + "/" + errorCode + "/" + httpCode);
                new File(tmpPath).delete();
                onPreloadFinished();
            }

            @Override
            public void onCancel(NetworkRequest req) {
                new File(tmpPath).delete();
                onPreloadFinished();
            }

            @Override
            public void onProgress(NetworkRequest req, long downloaded, long total) {
            }
        }, type);
        synchronized (lock) {
            // A negative id means the download did not start, so the previous (already cleared)
            // state is left as it is.
            if (taskId >= 0) {
                currentInterface = networkInterface;
                currentTaskId = taskId;
            }
        }
    }

    public void cancelPreload() {
        NetworkInterface ni;
        int taskId;
        // The fields are swapped out under the lock, while the cancel call itself runs outside it.
        synchronized (lock) {
            ni = currentInterface;
            taskId = currentTaskId;
            currentInterface = null;
            currentTaskId = -1;
        }
        if (ni != null && taskId >= 0) {
            ni.cancelDownload(taskId);
        }
    }

    public void onPreloadFinished() {
        synchronized (lock) {
            currentInterface = null;
            currentTaskId = -1;
        }
    }

    /**
     * Copies the first piece of song at bitrate into tempFile; returns its length, 0 when none.
     */
    public long loadFirstPieceCache(QFile tempFile, SongInfomation song, int bitrate) {
        String path = piecePath(song, bitrate);
        if (path == null || !new File(path).exists() || tempFile == null) {
            return 0L;
        }
        // The returned length is the copied file's size, and 0 when the copy fails.
        return Util4File.copyFile(path, tempFile.getAbsolutePath()) ? tempFile.length() : 0L;
    }

    /**
     * A song that plays is cached whole, so its first piece is no longer needed.
     */
    public void recordPlayback(SongInfomation song, int bitrate) {
        String path = piecePath(song, bitrate);
        if (path != null) {
            new File(path).delete();
        }
    }

    public void clearCache() {
        // Cancelling first stops a running download from writing into the folder while it is being
        // deleted.
        cancelPreload();
        String dir = folder();
        if (dir != null) {
            Util4File.deleteFolderRecursively(new QFile(dir));
        }
    }
}
