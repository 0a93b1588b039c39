/*
 * Resolves the app's storage locations, free space and card state. Each query asks the player
 * service first when it is open, then the inherited storageImpl. String paths fall back last to
 * the external storage directory, with "qqmusiccar" appended where a main or file path is wanted.
 * All methods are static and share inherited state (context, storageImpl, filePathCache,
 * cachedMainPath), so context and storageImpl must be set before anything beyond the fallbacks is
 * returned. getFilePath and getMainPath keep their first non-empty answer for later calls.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

@Deprecated(since = "3.0.0", forRemoval = true)
public class StorageHelper extends BaseStorageHelper {
    private static final String TAG = "StorageHelper";
    /**
     * Prefix for the app's private data directory, joined with the package name by
     * getInternalFilePath and by the getParentFileDirPath fallback.
     */
    private static String dataPathPrefix = "/data/data/";

    /**
     * Returns the free space of the first root from getStoragePaths, in list order, that occurs
     * anywhere in path as a substring. Returns 0 for a null or empty path, for no roots, or for no
     * match. Example: "/storage/emulated/0/qqmusiccar/a.mp3" with roots ["/storage/emulated/0"]
     * queries "/storage/emulated/0".
     */
    public static long getAvailableSpace(String path) {
        if (path != null && !"".equals(path)) {
            List<String> sdcards = getStoragePaths();
            if (sdcards != null) {
                for (String sdcard : sdcards) {
                    if (path.contains(sdcard)) {
                        long space = StorageUtils.getAvailableSpace(sdcard);
                        MLog.info(TAG, "getAvailableSpace path: " + path + " sdcard:" + sdcard + " space:" + space);
                        return space;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only two sources are tried and there is no external-storage fallback, so the result can be
     * null or empty.
     */
    public static String getBackupLocationPath(String filePath, boolean saveToSdcard) {
        String backupPath = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            backupPath = QQMusicServiceHelper.sService.getBackupLocationPath(filePath, saveToSdcard);
        }
        // An empty service answer with a null storageImpl falls through and returns that empty or
        // null value unchanged.
        if (Util4Common.isTextEmpty(backupPath) && storageImpl != null) {
            return storageImpl.getBackupLocationPath(filePath, saveToSdcard);
        }
        return backupPath;
    }

    /**
     * Recomputed on every call with no cache. The fallback turns "/storage/emulated/0" into
     * "/storage/emulated/0/qqmusiccar/". The result is never null.
     */
    public static String getBigDataMainPath() {
        String path = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            path = QQMusicServiceHelper.sService.getBigDataMainPath();
        }
        if (Util4Common.isTextEmpty(path) && storageImpl != null) {
            path = storageImpl.getBigDataMainPath();
        }
        if (Util4Common.isTextEmpty(path)) {
            path = Util4File.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Skipping the suffix when the root is empty returns "" instead of the relative
            // "qqmusiccar/".
            if (!Util4Common.isTextEmpty(path)) {
                path = path + "qqmusiccar" + File.separator;
            }
        }
        return path == null ? "" : path;
    }

    /**
     * Same chain as getBigDataMainPath, but the fallback is the bare storage root with a trailing
     * separator and no subfolder.
     */
    public static String getBigDataStoragePath() {
        String path = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            path = QQMusicServiceHelper.sService.getBigDataStoragePath();
        }
        if (Util4Common.isTextEmpty(path) && storageImpl != null) {
            path = storageImpl.getBigDataStoragePath();
        }
        if (Util4Common.isTextEmpty(path)) {
            path = Util4File.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return path == null ? "" : path;
    }

    /**
     * Builds "/data/data/" + package name + "/" + FILE_PATHS[whichFile] with no service lookup.
     * Needs context set and a valid index.
     */
    public static String getInternalFilePath(int whichFile) {
        return dataPathPrefix + context.getPackageName() + "/" + FilePathConfig.FILE_PATHS[whichFile];
    }

    public static String getFilePath(int whichFile) {
        // Lookup uses a boxed index. A cached "" counts as a miss, so indexes that resolved to
        // nothing are looked up again on the next call.
        String path = filePathCache.get(new Integer(whichFile));
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String resolvedPath = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            // Only this service call is guarded. A thrown exception is logged and treated like an
            // empty answer, so storageImpl is tried next.
            try {
                resolvedPath = QQMusicServiceHelper.sService.getFilePath(whichFile);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageHelper", "getFilePath");
                MLog.exception(TAG, e);
            }
        }
        if (Util4Common.isTextEmpty(resolvedPath) && storageImpl != null) {
            resolvedPath = storageImpl.getFilePath(whichFile);
        }
        if (Util4Common.isTextEmpty(resolvedPath)) {
            resolvedPath = Util4File.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!Util4Common.isTextEmpty(resolvedPath)) {
                // FILE_PATHS is indexed only on this fallback branch, so an out-of-range whichFile
                // throws here but not when an earlier source answers.
                resolvedPath = resolvedPath + "qqmusiccar" + File.separator + FilePathConfig.FILE_PATHS[whichFile];
            }
        }
        String filePath = resolvedPath == null ? "" : resolvedPath;
        // Whichever source answered is stored. Once a fallback path is cached for an index, a
        // service that opens later is not asked for that index again.
        filePathCache.put(new Integer(whichFile), filePath);
        return filePath;
    }

    public static String getMainPath() {
        // Cached value wins over every source, including a service that opened after the first
        // call.
        if (!TextUtils.isEmpty(cachedMainPath)) {
            return cachedMainPath;
        }
        String mainPath = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            mainPath = QQMusicServiceHelper.sService.getMainPath();
        }
        if (Util4Common.isTextEmpty(mainPath) && storageImpl != null) {
            mainPath = storageImpl.getMainPath();
        }
        if (Util4Common.isTextEmpty(mainPath)) {
            mainPath = Util4File.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!Util4Common.isTextEmpty(mainPath)) {
                mainPath = mainPath + "qqmusiccar" + File.separator;
            }
        }
        String resolvedMainPath = mainPath == null ? "" : mainPath;
        // Stores "" too, but the isEmpty check above makes an empty cache re-resolve on the next
        // call.
        cachedMainPath = resolvedMainPath;
        return resolvedMainPath;
    }

    /**
     * Returns the parent of getFilesDir(), the app's data directory. If that parent is missing or
     * not a directory, it builds "/data/data/" plus the package name instead. Returns "" only when
     * context is null.
     */
    public static String getParentFileDirPath() {
        Context appContext = context;
        if (appContext == null) {
            MLog.error("", "getParentFileDirPath error , context is null ");
            return "";
        }
        String parentFileDirPath = null;
        File parentDir = appContext.getFilesDir().getParentFile();
        if (parentDir != null && parentDir.isDirectory()) {
            parentFileDirPath = parentDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(parentFileDirPath)) {
            parentFileDirPath = dataPathPrefix + context.getPackageName();
        }
        return parentFileDirPath;
    }

    /**
     * Same substring matching and 0 result as getAvailableSpace, but it checks the roots from
     * getRawStoragePaths.
     */
    public static long getRawAvailableSpace(String path) {
        if (path != null && !"".equals(path)) {
            List<String> sdcards = getRawStoragePaths();
            if (sdcards != null) {
                for (String sdcard : sdcards) {
                    if (path.contains(sdcard)) {
                        long space = StorageUtils.getAvailableSpace(sdcard);
                        MLog.info(TAG, "getRawAvailableSpace path: " + path + " sdcard:" + sdcard + " space:" + space);
                        return space;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The open service's answer is returned as is, even null, and storageImpl is not asked.
     * storageImpl is asked only when the service is closed, and the result is null when neither
     * exists.
     */
    public static List<String> getRawStoragePaths() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getRawStoragePaths();
        }
        if (storageImpl != null) {
            return storageImpl.getRawStoragePaths();
        }
        return null;
    }

    /**
     * Same precedence as getRawStoragePaths: the service's answer is final when it is open, and
     * the result is null with no source.
     */
    public static String getSdCardState() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getSdCardState();
        }
        if (storageImpl != null) {
            return storageImpl.getSdCardState();
        }
        return null;
    }

    /**
     * Three-step chain like getBigDataStoragePath, falling back to the storage root with a
     * trailing separator. It is never null and not cached.
     */
    public static String getStoragePath() {
        String path = null;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            path = QQMusicServiceHelper.sService.getStoragePath();
        }
        if (Util4Common.isTextEmpty(path) && storageImpl != null) {
            path = storageImpl.getStoragePath();
        }
        if (Util4Common.isTextEmpty(path)) {
            path = Util4File.ensureTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return path == null ? "" : path;
    }

    /**
     * The open service's list is returned even if null. storageImpl is used only when the service
     * is closed.
     */
    public static List<String> getStoragePaths() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getStoragePaths();
        }
        if (storageImpl != null) {
            return storageImpl.getStoragePaths();
        }
        return null;
    }

    /**
     * Same precedence. A caller gets null when the service is closed and storageImpl is unset.
     */
    public static List<StorageVolume> getStorageVolumes() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getStorageVolumes();
        }
        if (storageImpl != null) {
            return storageImpl.getStorageVolumes();
        }
        return null;
    }

    /**
     * Reports false when neither the service nor storageImpl is available, so callers cannot tell
     * "no source" from "no card".
     */
    public static boolean isSdcardAvailable() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.isSdcardAvailable();
        }
        if (storageImpl != null) {
            return storageImpl.isSdcardAvailable();
        }
        return false;
    }

    /**
     * Unlike the getters, which stop at the first answer, this pushes the path to both the open
     * service and storageImpl when both exist. Each of them receives the same value.
     */
    public static void setBigDataStoragePath(String path) {
        boolean setStorage = false;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            setStorage = QQMusicServiceHelper.sService.setBigDataStoragePath(path);
        }
        if (storageImpl != null) {
            storageImpl.setBigDataStoragePath(path);
        }
    }
}
