/*
 * Keeps an appKey in an encrypted MMKV store so callers can read it without waiting on the
 * security guard. A volatile flag records whether a fresh load has succeeded, and slow loads run
 * on one background thread. Reads and writes catch exceptions and log them, so a broken store
 * behaves like an empty one. At most one load is queued or running at a time, because
 * triggerAsyncLoad drops calls while its flag is set.
 */
package com.alibaba.wow.security;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

class SecurityAccelerator {

    private static final String TAG = "SecurityAccelerator";

    private static final String MMKV_ID = "wow_security_cache";
    private static final String MMKV_CRYPT_KEY = "YOUR_CRYPT_KEY";
    private static final String KEY_APP_KEY = "cached_app_key";

    private static final AtomicBoolean sAsyncLoading = new AtomicBoolean(false);
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private SecurityAccelerator() {
    }

    /**
     * 同步读取缓存的 appKey，没有缓存时为 null
     */
    @Nullable
    static String getCachedAppKey() {
        try {
            MMKV kv = getSecurityMMKV();
            if (kv != null) {
                String value = kv.decodeString(KEY_APP_KEY, null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading appKey from MMKV: " + e.getMessage());
        }
        return null;
    }

    @Nullable
    private static MMKV getSecurityMMKV() {
        try {
            // MMKV.initialize runs on every access, before the store is opened in single-process
            // mode with the fixed crypt key; any failure yields null, which callers treat as no
            // store.
            MMKV.initialize(WowApp.getApplication());
            return MMKV.mmkvWithID(MMKV_ID, MMKV.SINGLE_PROCESS_MODE, MMKV_CRYPT_KEY);
        } catch (Exception e) {
            Log.e(TAG, "Error in getSecurityMMKV: " + e.getMessage());
            return null;
        }
    }

    /**
     * Written only by markSecurityGuardReady and never cleared, so once true it stays true for the
     * process.
     */
    private static volatile boolean sSecurityGuardReady;

    /**
     * 是否已从 SecurityGuard 加载完成
     */
    static boolean isSecurityGuardReady() {
        return sSecurityGuardReady;
    }

    /**
     * 标记 SecurityGuard 已就绪
     */
    static void markSecurityGuardReady() {
        sSecurityGuardReady = true;
    }

    /**
     * 保存 appKey 到 MMKV
     */
    static void saveAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) return;
        try {
            MMKV kv = getSecurityMMKV();
            if (kv != null) {
                kv.encode(KEY_APP_KEY, appKey);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving appKey to MMKV: " + e.getMessage());
        }
    }

    /**
     * 触发异步加载，将耗时操作放到后台线程；已有加载在进行时直接忽略
     *
     * @param task 耗时操作
     */
    static void triggerAsyncLoad(Runnable task) {
        if (!sAsyncLoading.compareAndSet(false, true)) {
            return;
        }
        sExecutor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e(TAG, "triggerAsyncLoad error: " + e.getMessage());
            } finally {
                // Clearing the flag in finally lets a later call start a new load even when the
                // task throws.
                sAsyncLoading.set(false);
            }
        });
    }
}
