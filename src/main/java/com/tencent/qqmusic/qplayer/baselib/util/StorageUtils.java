/*
 * Reports whether external storage is mounted and how large it is, caching the mount state in
 * cachedState. The first mount check queries Environment and stores the result, because
 * registerReceiverIfNeeded always returns true. Later checks reuse the cached state until
 * onMountStateChanged queries again, which the receiver built in receiverSingleton does whenever
 * it receives an intent. Size queries return -1 when storage is not mounted or StatFs fails.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.File;

public final class StorageUtils {

    private static final String TAG = "StorageUtils";

    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_MOUNTED = 0;
    private static final int STATE_MOUNTED_RO = 1;
    private static final int STATE_UNMOUNTED = 2;

    /**
     * -1 means not yet known. Any other value is a cached answer that stays until
     * onMountStateChanged replaces it, even if the media state changes in the meantime.
     */
    private static int cachedState = STATE_UNKNOWN;

    private static final Object lock = new Object();

    private static final Singleton<BroadcastReceiver,Void> receiverSingleton = new Singleton<BroadcastReceiver,Void>(){
        @Override
        protected BroadcastReceiver create(Void param) {
            return new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    onMountStateChanged();
                }
            };
        }
    };

    private static volatile boolean receiverRegistered = false;
    private static volatile boolean receiverSetupDone = false;

    private StorageUtils() {}

    public static long getTotalExternalStorageSize() {
        if (!isStorageMounted()) {
            return -1;
        }
        try {
            File root = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(root.getPath());
            // Block size is widened to long before multiplying: 4096-byte blocks times 2,000,000
            // blocks is 8,192,000,000, which would overflow int.
            return (long) stat.getBlockSize() * stat.getBlockCount();
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getAvailableExternalStorageSize() {
        if (!isStorageMounted()) {
            return -1;
        }
        try {
            File root = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(root.getPath());
            // getAvailableBlocks counts the blocks free to applications, and the same long
            // widening applies.
            return (long) stat.getBlockSize() * stat.getAvailableBlocks();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns whether the device supports a native SD card (either built-in or an external slot).
     * Always returns true.
     */
    public static boolean isStorageSupported() {
        return true;
    }

    public static void init(Context context) {
        registerReceiverIfNeeded(context);
    }

    private static boolean isMounted(Context context) {
        // On the first check, the fresh state is returned directly and cached only if receiver
        // setup reports success, which registerReceiverIfNeeded does every time. The context
        // argument is not used there.
        if (cachedState == STATE_UNKNOWN) {
            int mountState = queryMountState();
            if (registerReceiverIfNeeded(context)) {
                cachedState = mountState;
            }
            return mountState == STATE_MOUNTED;
        }

        return cachedState == STATE_MOUNTED;
    }

    private static boolean isMountedReadOnly(Context context) {
        if (cachedState == STATE_UNKNOWN) {
            int mountState = queryMountState();
            if (registerReceiverIfNeeded(context)) {
                cachedState = mountState;
            }
            return mountState == STATE_MOUNTED_RO;
        }

        return cachedState == STATE_MOUNTED_RO;
    }

    public static boolean isStorageMounted() {
        // Read-only media counts as mounted here. isMountedReadOnly runs only when isMounted is
        // false.
        return (isMounted(null) || isMountedReadOnly(null)) && isStorageSupported();
    }

    public static boolean isStorageMountedWithContext(Context context) {
        return (isMounted(context) || isMountedReadOnly(context)) && isStorageSupported();
    }

    public static boolean isWritableStorageMounted() {
        // Writable means MEDIA_MOUNTED only, so read-only media gives false.
        return isMounted(null) && isStorageSupported();
    }

    public static boolean isWritableStorageMountedWithContext(Context context) {
        return isMounted(context) && isStorageSupported();
    }

    static void onMountStateChanged() {
        cachedState = queryMountState();
    }

    private static boolean registerReceiverIfNeeded(Context context) {
        // Logs at error level on each call. Calls come from init and from every check made while
        // the state is still unknown.
        MLog.error(TAG, "registerReceiverIfNeeded return true");
        return true;
    }

    private static int queryMountState() {
        try {
            // Any state other than MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY, and any exception,
            // maps to STATE_UNMOUNTED.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return STATE_MOUNTED;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return STATE_MOUNTED_RO;
            }
        } catch (Exception ignored) {
            // ignored
        }
        return STATE_UNMOUNTED;
    }
}
