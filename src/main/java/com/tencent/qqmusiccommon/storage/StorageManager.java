/*
 * Tracks the device's mounted storage volumes and builds the app's directory paths on them.
 * refreshStorage queries the volumes, takes the first as the default storagePath and another as
 * otherPath, restores the user's chosen selectedPath from preferences or a storage.cfg file, and
 * drops every lazily built cache. Getters then derive a "qqmusiccar" directory under storagePath,
 * or under selectedPath for some path types, and getFilePath falls back to the other volume or an
 * app-private directory when a directory can't be written. Most shared state is read and changed
 * under volumeLock; the chosen path is saved on a background executor, and listeners hear of
 * changes through a local broadcast and a callback.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.config.BroadcastAction;
import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.FileUtils;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 需要注意多线程会分别访问下面的私有变量，变量更新时需要分别对应的锁 <br>
 * private String storagePath; <br>
 * private String selectedPath; <br>
 * private List<StorageVolume> storageVolumes; <br>
 * private List<StorageVolume> mountedVolumes; <br>
 */
@Deprecated
public class StorageManager {

    private static final String TAG = "StorageManager1";

    /**
     * A second action that isMountAction treats the same as the standard media-mounted action.
     */
    private static final String mountedAction = "android.intent.action.MEDIA_MOUNTED_COAGENT";

    /**
     * Extra key under which updateStorageVolumes puts the remove flag in its SDCARD_STATE_CHANGED
     * broadcast.
     */
    public static String removeExtraKey = "isRemove";

    public interface StorageMountCallback {
        public void onStorageChanged(boolean removed);
    }

    private StorageMountCallback mountCallback = null;

    /**
     * Static, so every instance shares it and the last constructor call decides which context is
     * used.
     */
    private static Context appContext;

    /**
     * 保存一份拷贝的StorageVolume列表
     */
    private ArrayList<StorageVolume> volumeCache;

    /**
     * 保存一份路径列表的拷贝
     */
    private ArrayList<String> pathList;

    /**
     * 系统已经挂载的路径
     */
    private ArrayList<String> mountedPaths;

    /**
     * 当前标识的存储路径的状态
     */
    private String storageState;

    /**
     * 其它路径，用户路径重定向
     */
    private String otherPath;

    /**
     * 当前优先选择的存储路径
     */
    private String selectedPath = "";

    /**
     * 当前标识的存储路径
     */
    private String storagePath = "";

    /**
     * 系统的存储卷
     */
    private ArrayList<StorageVolume> storageVolumes = new ArrayList<>();

    /**
     * 系统所有已经挂载的路径，包含SD卡和内置
     */
    private ArrayList<StorageVolume> mountedVolumes = new ArrayList<>();

    /**
     * Guards the volume lists, the path strings and the lazy caches; each public getter below
     * takes it.
     */
    private final Object volumeLock = new Object();

    private final Object pathLock = new Object();

    /**
     * One slot per FilePathConfig.FILE_PATHS entry; clearPathCache resets them all to null.
     */
    private final String[] cachedPaths = new String[FilePathConfig.FILE_PATHS.length];

    private String cachedBasePath;

    private String cachedCarPath;

    /**
     * Controls two things: whether the state-change broadcast is sent, and whether the path
     * restored at init is saved again.
     */
    private boolean broadcastEnabled;

    /**
     * Rebuilds all volume state while holding volumeLock, so no getter can see a half-updated set
     * of paths. Any exception is logged and swallowed, which leaves the fields as far as they got.
     */
    private void updateStorageVolumes(boolean remove, final boolean isInit) {

        try {
            synchronized (volumeLock) {

                MLog.info(TAG,"localMeiaScan updateStorageVolumes");

                // 获取外置存储的目录
                String primaryStoragePath = FileUtils.normalizePath(Environment.getExternalStorageDirectory().getAbsolutePath());

                ArrayList<StorageVolume> all = StorageUtils.getStorageVolumes(appContext);

                ArrayList<StorageVolume> mounted = StorageUtils.getMountedVolumes(all, primaryStoragePath);

                // Both fields point at the same filtered list, so the mounted and the general
                // volume views always agree.
                storageVolumes = mounted;
                mountedVolumes = mounted;

                // 重新计算优先选择的挂载路径
                storagePath = findDefaultPath(); // 例 /storage/0000-0000/
                // Must run after storagePath is set, because it looks for a volume different from
                // it.
                otherPath = findOtherVolumePath();

                // Only done at init; later mount changes keep whatever selectedPath the user
                // already has.
                if (isInit) {
                    // 初始的时候，尝试读取存储设置
                    applySelectedPath(loadSelectedPath(), broadcastEnabled);
                }

                // 清理上次使用时的缓存
                clearCaches();

                // Broadcast only on later updates; the mount callback below fires in both cases.
                MLog.info(TAG,"localMeiaScan sendBroadcast remove:" + remove + ", isInit:" + isInit);
                // 发出移除事件的广播
                if (!isInit) {
                    if(broadcastEnabled) {
                        MLog.info(TAG,"localMeiaScan sendBroadcast ");
                        Intent intent = new Intent(BroadcastAction.SDCARD_STATE_CHANGED);
                        intent.putExtra(removeExtraKey, remove);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    }
                }
                if (mountCallback != null) {
                    mountCallback.onStorageChanged(remove);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "updateStorageVolumes");
            MLog.info(TAG, " updateStorageVolumes :" + e.getMessage());
        }
    }

    /**
     * Reads selectedPath when the executor runs it, not when it was queued, so the latest
     * selection is what gets stored.
     */
    private void persistSelectedPath() {
        ConfigPreferences.getInstance().setBigDataStoragePath(selectedPath);
        writeStorageSettingToFile();
    }

    /**
     * Writes a single line such as "path=/storage/0000-0000/"; nothing is written if there is no
     * config directory or createNewFileWithRetry returns false.
     */
    private void writeStorageSettingToFile() {
        QFile cfgFile = getStorageConfigFile();
        RandomAccessFile writeCfgFile = null;
        if (cfgFile != null) {
            try {
                if (cfgFile.createNewFileWithRetry()) {
                    writeCfgFile = new RandomAccessFile(cfgFile.getFile(), "rw");
                    // writeBytes keeps only the low byte of each char, so this format suits plain
                    // ASCII paths.
                    writeCfgFile.writeBytes(new StringBuffer().append(pathPrefix + selectedPath + "\n").toString());
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "writeStorageSettingToFile");
                MLog.errorException(TAG, e);
            } finally {
                try {
                    if (writeCfgFile != null) {
                        writeCfgFile.close();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "writeStorageSettingToFile");
                    MLog.errorException(TAG, e);
                }
            }
        }
    }

    /**
     * Makes sure "<volume>qqmusiccar" can be a directory by deleting a plain file of that name.
     * The concatenation expects volume paths to end in a separator, as in /storage/0000-0000/.
     */
    private void checkMainPathsOccupation() {
        for (StorageVolume vol : storageVolumes) {
            QFile path = new QFile(vol.getPath() + "qqmusiccar");
            if (path.exists() && !path.isDirectory()) {
                MLog.info(TAG, "qqmusic exist, but not a dir.");
                // 文件。qqmusic不应是一个文件，尝试把其删除
                boolean deleted = true;
                try {
                    deleted = path.delete();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "checkMainPathsOccupation");
                    MLog.errorException(TAG, e);
                    deleted = false;
                }
                MLog.info(TAG, "delete " + path.getPath() + (deleted ? " successfully" : " failed"));
            }
        }
    }

    /**
     * Nulls the lazily built lists and state so the next getter call rebuilds them from the
     * current volumes. cachedCarPath is not touched here; applySelectedPath resets it.
     */
    private void clearCaches() {
        volumeCache = null;
        pathList = null;
        mountedPaths = null;
        storageState = null;
        clearPathCache();

        storagePath = FileUtils.normalizePath(storagePath);
        otherPath = FileUtils.normalizePath(otherPath);
    }

    private void clearPathCache() {
        cachedBasePath = null;
        for (int i = 0; i < cachedPaths.length; ++i) {
            cachedPaths[i] = null;
        }
    }

    /**
     * Returns the first volume whose path differs from storagePath, ignoring case. It returns null
     * when storagePath is empty or every volume matches it, for example on a device with only one
     * volume.
     */
    private String findOtherVolumePath() {
        if (!Util4Common.isTextEmpty(storagePath)) {
            for (StorageVolume vol : storageVolumes) {
                String path = vol.getPath();
                if (!path.equalsIgnoreCase(storagePath)) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: it takes the first volume, else the external storage directory, else "".
     */
    private String findDefaultPath() {
        String path = null;
        for (StorageVolume vol : storageVolumes) {
            path = vol.getPath();
            break;// 第一个为默认
        }

        if (Util4Common.isTextEmpty(path)) {
            path = FileUtils.normalizePath(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return path == null ? "" : path;
    }

    private static final String pathPrefix = "path=";

    /**
     * Type 6 of getFilePath is the directory that holds storage.cfg; null means there is nowhere
     * to save or read the setting.
     */
    private QFile getStorageConfigFile() {
        if (Util4Common.isTextEmpty(getFilePath(6))) {
            return null;
        }
        return new QFile(getFilePath(6), "storage.cfg");
    }

    /**
     * Returns the first volume path that occurs anywhere in path as a substring:
     * "/storage/A/qqmusiccar/x" gives "/storage/A/" if that volume is listed.
     */
    private String findVolumePathContaining(String path) {
        if (!Util4Common.isTextEmpty(path)) {
            for (StorageVolume vol : storageVolumes) {
                String volumePath = vol.getPath();
                if (path.contains(volumePath)) {
                    return volumePath;
                }
            }
        }
        return null;
    }

    private boolean isMountAction(String action) {
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(mountedAction)) {
            return true;
        }
        return false;
    }

    /**
     * An exact match against a volume path, ignoring case; applySelectedPath uses it to reject a
     * saved path whose volume is gone.
     */
    private boolean isVolumePath(String path) {
        if (!Util4Common.isTextEmpty(path)) {
            for (StorageVolume vol : storageVolumes) {
                if (path.equalsIgnoreCase(vol.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Preferences come first; the file is read only when the preference is empty.
     */
    private String loadSelectedPath() {
        // 加载存储路径设置

        // 1.优先使用本地设置
        String path = ConfigPreferences.getInstance().getBigDataStoragePath();
        if (Util4Common.isTextEmpty(path)) {
            path = readStorageSettingFromFile(); // 尝试读
        }
        return path;
    }

    /**
     * Scans lines until end of file or the first empty line and returns the text after the first
     * "path=" line, so "path=/storage/B/" gives "/storage/B/". It returns null when the file is
     * missing or unreadable, or when no such line comes first.
     */
    private String readStorageSettingFromFile() {
        QFile cfgFile = getStorageConfigFile();
        BufferedReader reader = null;
        if (cfgFile != null && cfgFile.exists()) {
            try {
                reader = new BufferedReader(new FileReader(cfgFile.getFile()));
                String path = reader.readLine();
                while (path != null && path.length() > 0) {
                    if (path.startsWith(StorageManager.pathPrefix)) {
                        return path.substring(StorageManager.pathPrefix.length());
                    }
                    path = reader.readLine();
                }
                return null;
            } catch (FileNotFoundException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "readStorageSettingFromFile");
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "readStorageSettingFromFile");
                MLog.errorException(TAG, e);
                return null;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "readStorageSettingFromFile");
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "readStorageSettingFromFile");
                MLog.errorException(TAG, e);
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageManager", "readStorageSettingFromFile");
                        MLog.errorException(TAG, e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Callers hold volumeLock. An empty path, or one that isn't a current volume, falls back to
     * storagePath, so selectedPath always names a known volume or the default.
     */
    private void applySelectedPath(String path, boolean save) {
        // 设置当前选择的路径

        if (Util4Common.isTextEmpty(path) || !isVolumePath(path)) {
            path = storagePath; // 选择默认
        }
        selectedPath = path;
        selectedPath = FileUtils.normalizePath(selectedPath);

        if (save) {
            ThreadUtils.Companion.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    persistSelectedPath();
                }
            });
        }

        // Forces getCarPath to rebuild its value with the new selectedPath.
        cachedCarPath = null;
    }

    /**************************** 外部接口 *********************************/

    public StorageManager(Context context, boolean enableBroadcast) {
        appContext = context;
        this.broadcastEnabled = enableBroadcast;
    }

    /**
     * @return 总是返回true
     */
    public boolean setStoragePath(String path, boolean save) {
        // Done under the lock so applySelectedPath and the cache reset happen together.
        synchronized (volumeLock) {
            applySelectedPath(path, save);
            clearCaches();
            return true;
        }
    }

    public void setMountCallback(StorageMountCallback cb) {
        mountCallback = cb;
    }

    /**
     * Maps a path on storagePath onto otherPath, or returns null if the path doesn't contain
     * storagePath or there is no other volume. Example: storagePath "/storage/A/", otherPath
     * "/storage/B/", so "/storage/A/qqmusiccar/x" becomes "/storage/B/qqmusiccar/x".
     */
    public String redirectPath(String originalPath, boolean switchDefaultPath) {
        synchronized (volumeLock) {
            // 必须要存储路径不为空，且当前路径包含存储路径，且可用的替换路径不为空
            if (originalPath != null && !Util4Common.isTextEmpty(storagePath)) {
                if (originalPath.indexOf(storagePath) < 0) {
                    return null;
                }
                if (!Util4Common.isTextEmpty(otherPath)) {
                    // replaceAll reads storagePath as a regular expression and otherPath as a
                    // replacement string.
                    String newPath = originalPath.replaceAll(storagePath, otherPath);
                    if (switchDefaultPath == true) {
                        // After switching, storagePath and otherPath hold the same value until the
                        // next volume update.
                        storagePath = otherPath;
                        clearPathCache();
                    }
                    return newPath;
                }
            }
            return null;
        }
    }

    /**
     * Swaps the first occurrence of storagePath for selectedPath in the car directory. With
     * storagePath "/storage/A/" and selectedPath "/storage/B/", it gives "/storage/B/qqmusiccar/".
     * The result is cached until applySelectedPath clears it.
     */
    public String getCarPath() {
        String carDirPath = getCarDirPath();
        if (!Util4Common.isTextEmpty(carDirPath)) {
            synchronized (volumeLock) {
                if (cachedCarPath == null) {
                    cachedCarPath = carDirPath.replaceFirst(storagePath, selectedPath);
                }
                return cachedCarPath;
            }
        }
        return null;
    }

    public String getSelectedPath() {
        synchronized (volumeLock) {
            return selectedPath;
        }
    }

    @Deprecated(since = "3.0.0")
    public String getFilePath(int pathType) {
        // Logs a full stack trace on every call, including the internal calls made through
        // getStorageConfigFile.
        MLog.error(TAG, "[getFilePath] deprecated usage, callstack: " + Log.getStackTraceString(new RuntimeException()));
        if (pathType >= 0 && pathType < FilePathConfig.FILE_PATHS.length) {
            // FilePathConfig decides, per type, whether the directory follows the user's selected
            // volume or stays on the default one.
            String basePath = FilePathConfig.USE_SELECTED_STORAGE[pathType] ? getCarPath() : getCarDirPath();
            if (Util4Common.isTextEmpty(basePath)) {
                return null;
            }
            String filePath = FilePathConfig.FILE_PATHS[pathType];
            basePath += filePath;
            // Only writable types are created and checked; other types return the joined path even
            // if it doesn't exist.
            if (FilePathConfig.WRITABLE_DIR_TYPES.contains(pathType)) {
                File file = new File(basePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!file.exists() || !file.isDirectory() || !file.canWrite()) {
                    String originPath = basePath;
                    // Passing false keeps storagePath unchanged. The redirected directory is only
                    // checked, not created.
                    basePath = redirectPath(originPath, false);
                    File newFile = null;
                    if (!TextUtils.isEmpty(basePath)) {
                        newFile = new File(basePath);
                        if (!(newFile.exists() && newFile.isDirectory() && newFile.canWrite())) {
                            // Uses the part of the relative path before its first separator as the
                            // private directory name, so "a/b/" gives "a".
                            String dirName = filePath.substring(0, filePath.indexOf(File.separator));
                            newFile = appContext.getDir(dirName, Context.MODE_PRIVATE);
                            basePath = newFile.getAbsolutePath() + File.separator;
                        }
                    } else {
                        String dirName = filePath.substring(0, filePath.indexOf(File.separator));
                        newFile = appContext.getDir(dirName, Context.MODE_PRIVATE);
                        basePath = newFile.getAbsolutePath() + File.separator;
                    }
                }
            }
            return basePath;
        }
        return null;
    }

    /**
     * Gives storagePath + "qqmusiccar" + separator, or null before storagePath is known.
     */
    public String getCarDirPath() {
        String basePath = null;
        basePath = getStoragePath();
        if (Util4Common.isTextEmpty(basePath)) {
            return null;
        }
        basePath += "qqmusiccar";
        basePath += File.separator;
        return basePath;
    }

    /**
     * Built once from mountedVolumes and then shared: each caller gets the same list object until
     * clearCaches runs.
     */
    public ArrayList<String> getMountedPaths() {
        synchronized (volumeLock) {
            if (mountedPaths == null) {
                mountedPaths = new ArrayList<String>();
                for (StorageVolume vol : mountedVolumes) {
                    mountedPaths.add(vol.getPath());
                }
            }
            return mountedPaths;
        }
    }

    /**
     * Gives the state of the volume whose path matches storagePath. Once cached, even as "" when
     * no volume matches, it stays until clearCaches.
     */
    public String getStorageState() {
        synchronized (volumeLock) {
            if (storageState == null) {
                for (StorageVolume vol : storageVolumes) {
                    String path = vol.getPath();
                    if (path.equalsIgnoreCase(storagePath)) {
                        storageState = vol.getState();
                        break;
                    }
                }
            }
            if (storageState == null) {
                storageState = "";
            }
            return storageState;
        }
    }

    public String getStoragePath() {
        synchronized (volumeLock) {
            MLog.debug(TAG, "getStoragePath : " + storagePath);
            return storagePath;
        }
    }

    public ArrayList<String> getVolumePaths() {
        synchronized (volumeLock) {
            if (pathList == null) {
                pathList = new ArrayList<String>();
                for (StorageVolume vol : storageVolumes) {
                    pathList.add(vol.getPath());
                }
            }
            return pathList;
        }
    }

    /**
     * A shallow copy of the volume list, cached and shared between callers like the path lists.
     */
    public ArrayList<StorageVolume> getVolumes() {
        synchronized (volumeLock) {
            if (volumeCache == null) {
                volumeCache = new ArrayList<StorageVolume>();
                for (StorageVolume vol : storageVolumes) {
                    volumeCache.add(vol);
                }
            }
            return volumeCache;
        }
    }

    /**
     * Init update first, so storageVolumes is current before stray files are checked on each
     * volume.
     */
    public void refreshStorage() {
        updateStorageVolumes(false, true);
        checkMainPathsOccupation();
    }

    /**
     * An unknown state is "", so it reads as not mounted.
     */
    public boolean isMounted() {
        String state = getStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Holds nothing to free; it does nothing.
     */
    public void release() {
    }
}
