package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * File lookups of the player: where a song can be played from on this device, and the files of
 * the playback storage.
 */
public class PlayerUtil4File {

    private static final String[] DOLBY_EXTENSIONS = {"ec3", "eac3", "ac3", "ac4", "mp4", "m4a"};

    /** Bit rate of the file found by the last checkPlaySongCachePathExist call. */
    private static volatile int lastPlayBitRate = -1;

    public static int getLastPlayBitRate() {
        return lastPlayBitRate;
    }

    /**
     * Path of a file on this device that plays song: its own file when it has one, else its
     * cached copy at bitRate, else (unless exactRate) its best cached copy. Null when none.
     */
    public static String checkPlaySongCachePathExist(SongInfomation song, int bitRate, boolean exactRate, Context context) {
        lastPlayBitRate = bitRate;
        if (song == null) {
            return null;
        }
        String filePath = song.getFilePath();
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            lastPlayBitRate = song.getDownloadBitRate() > 0 ? song.getDownloadBitRate() : bitRate;
            return filePath;
        }
        String cached = CacheSongManager.getCachedPath(song, bitRate);
        if (cached != null) {
            return cached;
        }
        if (!exactRate) {
            int best = CacheSongManager.getCacheSongType(song);
            if (best > 0) {
                lastPlayBitRate = best;
                return CacheSongManager.getCachedPath(song, best);
            }
        }
        return null;
    }

    /**
     * Whether the file is of a format the Dolby decoder plays.
     */
    public static boolean isSupportedAudioFile(String path) {
        String ext = FileNameUtil.getExtension(path).toLowerCase(Locale.ROOT);
        for (String e : DOLBY_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether path lies in one of the player's storage folders (songs, downloads, cache).
     */
    public static boolean isInPlaybackStorage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PlaybackModuleStorageProvider storage = PlaybackModuleStorageProvider.INSTANCE;
        String[] roots = {storage.getSongPath(), storage.getDownloadSongPath(), storage.getCachePath()};
        for (String root : roots) {
            if (!TextUtils.isEmpty(root) && path.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the content at uri into the app cache as "play_temp." + extension; null on failure.
     */
    public static QFile copyUriToCacheFile(Uri uri, Context context, String extension) {
        if (uri == null || context == null) {
            return null;
        }
        String name = TextUtils.isEmpty(extension) ? "play_temp" : "play_temp." + extension;
        QFile dest = new QFile(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            return Util4File.saveStreamToFile(in, dest.getAbsolutePath(), false) ? dest : null;
        } catch (Exception e) {
            return null;
        }
    }
}
