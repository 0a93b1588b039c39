/*
 * Keeps device identifiers in a preferences-backed store: the Android ID, a system IMEI, a custom
 * IMEI and the chosen final IMEI, each behind an SPStringProxy with its own key. getImei blocks on
 * a one-shot latch that opens only once the stored system-IMEI flag is true. That flag may already
 * be set from an earlier run, which a background task checks at construction, or it is set by
 * updateSystemImei. The final value prefers a non-empty system IMEI, then a non-empty custom IMEI,
 * then the Android ID. The flag reads and writes share one lock.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.cache.SPStringProxy;
import com.tencent.qqmusic.module.common.sp.SimpleSp;
import com.tencent.qqmusic.module.common.text.TextUtil;

import java.util.concurrent.CountDownLatch;

public class DeviceIdManager {

    private static final String TAG = "DeviceIdManager";

    private DeviceIdManager() {
        // Instance field initializers have already run when this body starts, so sp and initLatch
        // exist before the task is queued; if the flag is still false, the latch stays closed
        // until tryInit opens it.
        Global.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (isSystemImeiReady()) {
                    initLatch.countDown();
                }
            }
        });
    }

    /**
     * The holder class is loaded on the first call, so the single instance and its background
     * check are created lazily and once.
     */
    public static DeviceIdManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final String spName = "DeviceIdManagerSP";
    private static final String keySystemImei = "SP_KEY_SYSTEM_IMEI";
    private static final String keyIsSystemImeiUpdate = "SP_KEY_IS_SYSTEM_IMEI_UPDATE";
    private static final String keyCustomImei = "SP_KEY_CUSTOM_IMEI";
    private static final String keyIsCustomImeiUpdate = "SP_KEY_IS_CUSTOM_IMEI_UPDATE";
    private static final String keyFinalImei = "SP_KEY_FINAL_IMEI";
    private static final String keyFinalAndroidId = "SP_KEY_FINAL_ANDROIDID";

    public static String getAndroidId() {
        return androidIdProxy.get();
    }

    private final SimpleSp sp = SimpleSp.getInstance(spName);

    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final Object lock = new Object();

    private static final SPStringProxy androidIdProxy = new SPStringProxy("", spName, keyFinalAndroidId) {
        @Override
        protected String fetchValue() {
            String value = Settings.System.getString(Global.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null setting becomes the empty string, so this fetch never returns null.
            return value == null ? "" : value;
        }
    };

    private final SPStringProxy systemImeiProxy = new SPStringProxy(null, spName, keySystemImei) {
        @Override
        protected String fetchValue() {
            // The default argument is null, so without a readable device ID this proxy can hold
            // null, which updateSystemImei checks for.
            return TelephonyHelper.getDeviceIdOrDefault(null);
        }
    };

    private final SPStringProxy customImeiProxy = new SPStringProxy(null, spName, keyCustomImei) {
        @Override
        protected String fetchValue() {
            // Nothing is fetched here; a custom IMEI exists only after setCustomImei stores one.
            return null;
        }
    };

    private final SPStringProxy finalImeiProxy = new SPStringProxy(null, spName, keyFinalImei) {
        @Override
        protected String fetchValue() {
            // Returning null before the system flag is set keeps a fallback from being chosen too
            // early.
            if (!isSystemImeiReady()) {
                CMLog.logger.info(TAG, "[finalImei] not init yet, return null");
                return null;
            }

            final String systemImei = systemImeiProxy.get();
            if (!TextUtils.isEmpty(systemImei)) {
                set(systemImei);
                CMLog.logger.info(TAG, "[finalImei] by system:" + systemImei);
                return systemImei;
            }
            final String customImei = customImeiProxy.get();
            if (!TextUtils.isEmpty(customImei)) {
                set(customImei);
                CMLog.logger.info(TAG, "[finalImei] by custom:" + customImei);
                return customImei;
            }

            // Unlike the two IMEI branches, this fallback is returned without calling set.
            String androidId = DeviceIdManager.getAndroidId();
            CMLog.logger.info(TAG, "[finalImei] by androidId:" + androidId);
            return androidId;
        }
    };

    private boolean isSystemImeiReady() {
        synchronized (lock) {
            return sp.getBoolean(keyIsSystemImeiUpdate, false);
        }
    }

    private void tryInit() {
        // Only the system-IMEI flag opens the latch; setCustomImei also comes through here, so a
        // custom value alone does not release callers waiting in getImei.
        if (!isSystemImeiReady()) {
            return;
        }

        CMLog.logger.info(TAG, "[triggerInit] ready to countDown");
        initLatch.countDown();
    }

    @NonNull
    @WorkerThread
    public String getImei() {
        try {
            CMLog.logger.info(TAG, "[fetch] start");
            // Blocks the calling thread, hence @WorkerThread, until the latch opens; an interrupt
            // is logged and the lookup proceeds anyway.
            initLatch.await();
        } catch (Throwable e) {
            CMLog.logger.error(TAG, "[fetch] ", e);
        }

        return TextUtil.nullToEmpty(finalImeiProxy.get());
    }

    @NonNull
    public String getCustomImei() {
        return TextUtil.nullToEmpty(customImeiProxy.get());
    }

    @NonNull
    public String getSystemImei() {
        return TextUtil.nullToEmpty(systemImeiProxy.get());
    }

    public void setCustomImei(String imei) {
        CMLog.logger.info(TAG, "[setCustomImei] " + imei);
        customImeiProxy.set(imei);
        synchronized (lock) {
            // The flag write and the latch check run under the same lock that isSystemImeiReady
            // takes; Java monitors are reentrant, so the nested call does not block.
            sp.putBoolean(keyIsCustomImeiUpdate, true);
            tryInit();
        }
    }

    public void updateSystemImei() {
        CMLog.logger.info(TAG, "[updateSystemImei] trigger");
        // The device ID is fetched again only when no value is held yet.
        if (systemImeiProxy.get() == null) {
            systemImeiProxy.refresh();
        }
        synchronized (lock) {
            sp.putBoolean(keyIsSystemImeiUpdate, true);
            tryInit();
        }
    }

    //静态内部类
    private static final class InstanceHolder {
        private static final DeviceIdManager instance = new DeviceIdManager();
    }
}
