/*
 * Resolves and caches a storage directory path for an integer type. Each call first logs a
 * deprecation error, then returns a non-empty cached path for that type if there is one. Otherwise
 * it asks the StorageManager from the base class and, failing that, builds a path under the
 * external storage root. The outcome, "" included, is stored in sStoragePathCache.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusiccommon.storage.BaseStorageHelper;
import com.tencent.qqmusiccommon.storage.StorageManager;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.File;

/**
 * 已弃用，使用 FilePathSupplier 构建文件存储路径.
 */
public class StorageHelper extends BaseStorageHelper {

    /**
     * 已弃用，使用 FilePathSupplier 构建文件存储路径.
     */
    public static String getStoragePath(int type) {
        // The error is logged with a fresh stack trace on every call, cache hits included, so
        // callers can be traced from the logs.
        MLog.errorThrowable("StorageHelper", "StorageHelper is deprecated, please use FilePathSupplier instead",
                new RuntimeException("deprecated usage."));
        String path = sStoragePathCache.get(type);
        // An empty cached entry does not count as a hit, so a type that resolved to "" is looked
        // up again on each call.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        StorageManager storageManager = getStorageManager();
        String storagePath = null;
        if (Util4Common.isTextEmpty(null) && storageManager != null) {
            storagePath = storageManager.getFilePath(type);
        }

        if (Util4Common.isTextEmpty(storagePath)) {
            // Fallback is the external storage root + "qqmusiccar/" + the type's directory name.
            // type must be a valid index into FilePathConfig.FILE_PATHS.
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            storagePath = Util4File.ensureTrailingSeparator(storagePath);
            if (!Util4Common.isTextEmpty(storagePath)) {
                storagePath = storagePath + "qqmusiccar" + File.separator + FilePathConfig.FILE_PATHS[type];
            }
        }

        // storagePath maybe null
        path = (storagePath == null ? "" : storagePath);
        sStoragePathCache.put(type, path);

        return path;
    }

}
