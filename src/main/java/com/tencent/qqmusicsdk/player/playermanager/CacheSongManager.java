package com.tencent.qqmusicsdk.player.playermanager;

import android.text.TextUtils;

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The folder of songs saved while played online. A cached song is stored as
 * "songId_bitrate" + suffix in the cache folder; the suffix tells how the file is encrypted.
 */
public class CacheSongManager {

    public static final int DEFAULT_MAX_SIZE_MB = 500;

    /** Bit rates from the highest quality to the lowest; lookups take the first cached one. */
    public static final int[] allBitRate = {
            AudioConfig.BIT_RATE_MASTER, AudioConfig.BIT_RATE_GALAXY, AudioConfig.BIT_RATE_DOLBY,
            AudioConfig.BIT_RATE_360RA, AudioConfig.BIT_RATE_VINYL, AudioConfig.BIT_RATE_HIRES,
            AudioConfig.BIT_RATE_VOYAGE, AudioConfig.BIT_RATE_WAV, AudioConfig.BIT_RATE_APE,
            AudioConfig.BIT_RATE_FLAC, AudioConfig.BIT_RATE_320, AudioConfig.BIT_RATE_192,
            AudioConfig.BIT_RATE_128, AudioConfig.BIT_RATE_96, AudioConfig.BIT_RATE_48,
            AudioConfig.BIT_RATE_24
    };

    private static final String SUFFIX_PLAIN = ".cache";
    private static final String SUFFIX_EKEY = ".ekey";
    private static final String SUFFIX_ENCRYPTED = ".efe";

    private static volatile CacheSongManager instance;

    /** "songId_bitrate" of the files in the cache folder, to their paths. */
    private final Map<String, String> index = new ConcurrentHashMap<>();
    private volatile int cacheLimitK = -1;

    public static CacheSongManager getInstance() {
        if (instance == null) {
            synchronized (CacheSongManager.class) {
                if (instance == null) {
                    instance = new CacheSongManager();
                }
            }
        }
        return instance;
    }

    private static String key(long songId, int bitRate) {
        return songId + "_" + bitRate;
    }

    /**
     * Creates the cache folder and indexes the songs already in it.
     */
    public void init() {
        String folder = getCacheFolder();
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            if (base.matches("\\d+_\\d+")) {
                index.put(base, f.getAbsolutePath());
            }
        }
    }

    public void release() {
        index.clear();
    }

    public String getCacheFolder() {
        return PlaybackModuleStorageProvider.INSTANCE.cacheSongPath();
    }

    public String getCachePath() {
        return getCacheFolder();
    }

    public void clearCache() {
        CacheManager.INSTANCE.clearCache();
        index.clear();
    }

    public void setCacheLimit(int limitK) {
        cacheLimitK = limitK;
    }

    /**
     * Caching is refused for every song while the cache limit is set to 0.
     */
    public boolean isRestricted(long songId) {
        return cacheLimitK == 0;
    }

    public boolean hasCachedSong(SongInfomation song, int bitRate) {
        return getCachedPath(song, bitRate) != null;
    }

    public boolean isPreloadCached(SongInfomation song, int bitRate) {
        return hasCachedSong(song, bitRate);
    }

    /**
     * Path the song is cached under at bitRate: ekey files, then encrypted-type files, then plain.
     */
    public static String buildCachePath(SongInfomation song, int bitRate, boolean needEKey) {
        String folder = getInstance().getCacheFolder();
        if (song == null || TextUtils.isEmpty(folder)) {
            return null;
        }
        String suffix = needEKey ? SUFFIX_EKEY
                : song.getType() == SongType.TYPE_ENCRYPTED ? SUFFIX_ENCRYPTED : SUFFIX_PLAIN;
        return FileUtils.combinePaths(folder, key(song.getSongId(), bitRate) + suffix);
    }

    public static String getCachePath(SongInfomation song, int bitRate) {
        return buildCachePath(song, bitRate, song != null && song.isNeedEncrypt());
    }

    /**
     * Path of the cached file of song at bitRate, or null when none is on disk.
     */
    public static String getCachedPath(SongInfomation song, int bitRate) {
        if (song == null) {
            return null;
        }
        CacheSongManager manager = getInstance();
        String known = manager.index.get(key(song.getSongId(), bitRate));
        if (known != null && new File(known).exists()) {
            return known;
        }
        for (boolean ekey : new boolean[]{true, false}) {
            String path = buildCachePath(song, bitRate, ekey);
            if (path != null && new File(path).exists()) {
                manager.index.put(key(song.getSongId(), bitRate), path);
                return path;
            }
        }
        return null;
    }

    /**
     * Bit rate of the best cached file of song, or -1.
     */
    public static int getCacheSongType(SongInfomation song) {
        for (int bitRate : allBitRate) {
            if (getCachedPath(song, bitRate) != null) {
                return bitRate;
            }
        }
        return -1;
    }

    public static String getCacheSongPath(SongInfomation song, int bitRate) {
        String path = getCachedPath(song, bitRate);
        return path == null ? "" : path;
    }

    /**
     * Whether the song is offered at bitRate (it has a size at that rate).
     */
    public static boolean hasBitRate(SongInfomation song, int bitRate) {
        return song != null && QQMusicConfigNew.INSTANCE.getSongBitRateSize(song, bitRate, null) > 0;
    }

    public static boolean isOnlineCacheFile(String path) {
        String folder = getInstance().getCacheFolder();
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(folder) && path.startsWith(folder);
    }

    public static boolean isCached(String path) {
        return isOnlineCacheFile(path) && new File(path).exists();
    }

    @CryptoMethods
    public static int getFileCryptoMethod(String fileName) {
        if (fileName == null) {
            return CryptoMethods.NONE;
        }
        if (fileName.endsWith(SUFFIX_EKEY)) {
            return CryptoMethods.EKEY;
        }
        if (fileName.endsWith(SUFFIX_ENCRYPTED)) {
            return CryptoMethods.ENCRYPTED;
        }
        return CryptoMethods.NONE;
    }

    /**
     * Moves the downloaded file to path (its content already has the given encryption).
     */
    public static boolean renameFile(QFile file, String path, @CryptoMethods int cryptoMethod) {
        if (file == null || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean ok = FileUtils.renameTo(file, new QFile(path));
        if (ok) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            getInstance().index.put(dot > 0 ? name.substring(0, dot) : name, path);
        }
        return ok;
    }
}
