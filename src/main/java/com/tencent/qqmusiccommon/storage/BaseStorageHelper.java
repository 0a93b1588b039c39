package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.util.SparseArray;

/**
 * Holds the one StorageManager of the process and the cache of resolved storage paths by type,
 * shared by the StorageHelper classes.
 */
public class BaseStorageHelper {

    public interface StorageStateCallback {
        void onStorageState(boolean available);
    }

    /** Optional deprecated storage source consulted when the player service is not bound. */
    protected static volatile IDeprecatedStorageInterface storageImpl;

    protected static final SparseArray<String> sStoragePathCache = new SparseArray<>();

    private static volatile StorageManager storageManager;

    /** The application context, set by init. */
    protected static volatile Context context;

    /** Resolved file paths by FilePathConfig index. */
    protected static final java.util.Map<Integer, String> filePathCache = new java.util.concurrent.ConcurrentHashMap<>();

    /** The main storage path once resolved. */
    protected static volatile String cachedMainPath;

    /** Makes the StorageManager once and loads the volumes. */
    public static synchronized void init(Context context, boolean enableBroadcast) {
        if (context != null && BaseStorageHelper.context == null) {
            BaseStorageHelper.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        if (storageManager == null && context != null) {
            StorageManager manager = new StorageManager(context.getApplicationContext() == null
                    ? context : context.getApplicationContext(), enableBroadcast);
            manager.refreshStorage();
            storageManager = manager;
        }
    }

    public static StorageManager getStorageManager() {
        return storageManager;
    }

    /**
     * Initialises the storage and reports whether it can be used: the external storage is mounted,
     * or, with includeInternal, the app's own files folder is writable.
     */
    public static void checkStorage(Context context, boolean includeInternal, StorageStateCallback callback) {
        init(context, false);
        StorageManager manager = storageManager;
        boolean available = manager != null && manager.isMounted();
        if (!available && includeInternal && context != null) {
            available = context.getFilesDir() != null && context.getFilesDir().canWrite();
        }
        synchronized (sStoragePathCache) {
            sStoragePathCache.clear();
        }
        filePathCache.clear();
        cachedMainPath = null;
        if (callback != null) {
            callback.onStorageState(available);
        }
    }
}
