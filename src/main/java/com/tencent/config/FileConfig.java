/*
 * Holds storage-path and file-type settings for song files. It resolves the legacy song directory
 * and tests file names against audio and encrypted-audio extensions. Paths are cached in static
 * fields on first use. getSongPath tries the download path stored in preferences and falls back to
 * getDefaultSongPath, which reads storage.cfg under the legacy config directory. The type checks
 * are plain string or regex tests on the name and never open the file. Implementing SongFileExt
 * lets the code use ENCRYPTED_EXTENSIONS, FLAC_SUFFIX and FLAC_EXT without qualification.
 */
package com.tencent.config;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 存储目录等一些公共的配置信息
 */
public final class FileConfig implements SongFileExt {
    private static final String TAG = "FileConfig";

    /**
     * 歌曲文件所在的目录名
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    private static final String LEGACY_SONG_DIR = "song/";
    /**
     * 旧版本遗留的config目录
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    private static final String LEGACY_CONFIG_DIR = "config/";
    /**
     * 歌曲文件所在的目录名
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    private static final String LEGACY_QQMUSIC_DIR = "QQMusic/";
    /**
     * 歌曲文件所在的目录名
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    private static final String LEGACY_QQMUSIC_SONG_DIR = "qqmusic/song/";
    
    /**
     * 能缓存的最大容量
     */
    public static final long MAX_CACHE_BYTES = 20971520;

    /**
     * Max cache size in bytes, equal to 20 × 1024 × 1024.
     */
    public static final int DEFAULT_LIMIT = 60;
    
    /** 
     * 播放器本地缓存文件
     */
    public static final String PLAYER_BUFFER_DIR = "QQPlayerbuffer";

    public static final String MQMS_TAG_PREFIX =" [mqms";
    public static final String MQMS_TAG_SUFFIX = "]";
    
    public static final String EXT_TMP = ".tmp";
    public static final String EXT_QMP = ".qmp";
    
    /** 加密过的音频文件扩展名匹配*/
    public static final String EXT_QMC4 = ".qmc4";
    public static final String EXT_QMC8 = ".qmc8";
    public static final String EXT_QMC6 = ".qmc6";
    public static final String EXT_QMC3 = ".qmc3";
    public static final String EXT_QMC2 = ".qmc2";
    /**
     * Combined with find() on the whole name, this matches any name whose final characters are one
     * of these tokens, whether or not a dot comes first. The test is case-sensitive: "a.qmcflac"
     * matches but "a.QMC0" does not.
     */
    private static Pattern encryptedPattern = Pattern.compile(".*(qmc4|qmc8|qmc6|qmc3|qmc2|qmc0|qmcflac|qmcra|mmp4|mqtp)$");
    public static final String EXT_QMC0 = ".qmc0";
    public static final String EXT_QMCFLAC = ".qmcflac";
    public static final String EXT_MQCC = ".mqcc";
    public static final String EXT_MQTP = ".mqtp";
    public static final String EXT_QMCRA = ".qmcra";
    public static final String EXT_QMCRA_ALT = ".qmcra";
    public static final String EXT_MMP4 = ".mmp4";
    public static final String EXT_MMP4_ALT = ".mmp4";
    public static final String EXT_MMP4_ALT2 = ".mmp4";
    public static final String EXT_QMCVINYL = ".qmcvinyl";
    public static final String EXT_MMP4_ALT3 = ".mmp4";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_OFL = ".ofl";
    
    public static final String EXT_MP3 = ".mp3";
    public static final String EXT_MP3_ALT = ".mp3";
    
    /** 音频文件扩展名匹配*/
    public static final String EXT_M4A = ".m4a";
    /**
     * Matched the same way: "a.mp3" and "clip.mp4" match, "a.MP3" does not.
     */
    private static Pattern audioPattern = Pattern.compile(".*(mp3|m4a|flac|ape|wav|mp4)$");
    public static final String EXT_FLAC = ".flac";
    public static final String EXT_APE = ".ape";
    public static final String EXT_EFE = ".efe";
    private static String songPathCache;
    private static String configDir;

    @Deprecated(forRemoval = true, since = "3.0.0")
    private static final String legacyRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqmusiccar/";

    @Deprecated(forRemoval = true, since = "3.0.0")
    private static String getLegacyConfigDir() {
        // Lazily filled and not synchronized; concurrent first calls compute the same string.
        if (configDir == null) {
            configDir = legacyRootDir + LEGACY_CONFIG_DIR;
        }
        return configDir;
    }

    /**
     * 获取默认的引用歌曲的根路径
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    public static String getDefaultSongPath() {
        // A non-empty cached value short-circuits, so storage.cfg is read at most once per process
        // once a path has been found.
        if (!TextUtils.isEmpty(songPathCache)) {
            return songPathCache;
        }
        // If readStoragePath returns P and ensureTrailingSeparator gives "P/", the result is
        // "P/qqmusiccar/" and the cached path becomes "P/qqmusiccar/song/".
        String defaultPath = Util4File.ensureTrailingSeparator(
                StorageUtils.readStoragePath(new File(getLegacyConfigDir(), "storage.cfg")))
                + "qqmusiccar" + File.separator;
        if (defaultPath != null) {
            songPathCache = defaultPath + "song/";
        }
        MLog.debug(TAG, "getDefaultSongPath songPathCache:" + songPathCache);

        return songPathCache;
    }

    @Deprecated(forRemoval = true, since = "3.0.0")
    public static String getSongDirName() {
        return LEGACY_SONG_DIR;
    }

    /**
     * @return the songDirNames
     */
    @Deprecated(forRemoval = true, since = "3.0.0")
    public static List<String> getSongDirNames() {
        return Arrays.asList(LEGACY_SONG_DIR, LEGACY_QQMUSIC_DIR, LEGACY_QQMUSIC_SONG_DIR);
    }
    
    /**
     * 获取文件扩展名（包含点），没有扩展名时返回空串
     */
    public static String getFileExtension(final String filename){
        if (TextUtils.isEmpty(filename))return "";
        String rt = "";
        // Uses the last dot anywhere in the string and keeps the dot: "a.mp3" gives ".mp3", "a."
        // gives "" (nothing after the dot), and "noext" gives "".
        int ipos = filename.lastIndexOf(".");
        if(ipos>-1 && ipos+1<=filename.length()-1){
            rt = filename.substring(ipos);
        }
        return rt;
    }

    @Deprecated(forRemoval = true, since = "3.0.0")
    public static String getSongPath() {
        try {
            String downloadPathFromPref = ConfigPreferences.getInstance().getDownloadPath();
            MLog.debug(TAG, "getSongPath: downloadPath from pref:" + downloadPathFromPref);
            // Uses the preference path only if it exists as a directory, or can be created as one.
            if (!TextUtils.isEmpty(downloadPathFromPref)) {
                File songDir = new File(downloadPathFromPref);
                if (!songDir.exists() || !songDir.isDirectory()) {
                    MLog.debug(TAG, "getSongPath try mkdirs");
                    songDir.mkdirs();
                }
                if (songDir != null && songDir.exists() && songDir.isDirectory()) {
                    return downloadPathFromPref;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/config/FileConfig", "getSongPathDeprecated");
            MethodCallLogger.logException(e, "com/tencent/config/FileConfig", "getSongPathDeprecated");
            MLog.error(TAG, "getSongPath mkdirs fail!");
            MLog.errorException(TAG, e);
        }
        // Reached when the preference is empty, the directory can't be made, or an exception
        // occurs. The result comes from the cache that getDefaultSongPath fills.
        getDefaultSongPath();
        MLog.debug(TAG, "songPathCache:" + songPathCache);
        return songPathCache;
    }
    
    public static boolean isEncryptedMusicFile(String str) {
        if (TextUtils.isEmpty(str))return false;
        boolean rt = false;
        int ipos = str.lastIndexOf(".");
        if(ipos>-1 && ipos+1<=str.length()-1){
            // Takes the text after the last dot and checks for a substring: "a.mflac0" and "a.mgg"
            // are true, "a.flac" is false.
            String ext  = str.substring(ipos+1);
            if(ext.contains("mgg") || ext.contains("mflac") || ext.contains("mmp4")){
                rt = true;
            }
        }
        return rt;
    }
    
    public static boolean isEncryptedQmcFile(String str) {
        if (TextUtils.isEmpty(str))return false;
        Matcher matcher = encryptedPattern.matcher(str);
        return  matcher.find();
    }

    public static boolean isEncryptedFlacFile(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (String pattern : ENCRYPTED_EXTENSIONS) {
            // The name must end in ".flac" and also contain an entry from ENCRYPTED_EXTENSIONS
            // somewhere: "x.tkm.flac" is true, while "x.qmcflac" is false because it does not end
            // in ".flac".
            if (str.endsWith(FLAC_SUFFIX) && str.contains(pattern)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isAudioFile(String str) {
        if (TextUtils.isEmpty(str))return false;
        Matcher matcher = audioPattern.matcher(str);
        return  matcher.find();
    }
    
    public static boolean isQmcExtension(String ext) {
		if (TextUtils.isEmpty(ext))
			return false;
		boolean rt = false;
		int ipos = ext.lastIndexOf(".");
		if (ipos > -1 && ipos + 1 <= ext.length() - 1) {
			// Checks only the text after the last dot: "a.qmcflac" is true, while "qmc" with no
			// dot is false.
			String qmcExt = ext.substring(ipos + 1);
			if (qmcExt.contains("qmc")) {
				rt = true;
			}
		}
		return rt;
	}
    
    public static boolean isFlacExtension(String ext) {
		boolean rt = false;
		// Exact, case-sensitive match on ".flac" with the dot. A null argument gives false,
		// because equals is called on the constant.
		if (FLAC_EXT.equals(ext)) {
			rt = true;
		}
		return rt;
	}
}
