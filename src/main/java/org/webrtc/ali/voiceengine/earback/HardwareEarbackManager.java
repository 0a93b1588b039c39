/*
 * Process-wide singleton that sends hardware in-ear monitoring calls (volume, enable, init,
 * destroy and the support query) to a HardwareEarbackImpl delegate. Each method logs the call and
 * catches any exception from the delegate. It returns -1 or false, or does nothing, when the
 * delegate is null or throws. The constructor only reads and logs the lowercased device brand.
 */
package org.webrtc.ali.voiceengine.earback;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import org.webrtc.utils.AlivcLog;

public class HardwareEarbackManager {
    private static final String TAG = "HardwareEarbackManager";
    private static HardwareEarbackManager instance;
    private HardwareEarbackImpl delegate = null;

    private HardwareEarbackManager(Context context) {
        String brand = Build.getBRAND().trim().toLowerCase();
        AlivcLog.i(TAG, "HardwareEarbackManager, brand: " + brand);
        // The brand is only checked; no vendor implementation is assigned, so the delegate stays null.
        if (!brand.contains("vivo") && !brand.contains("oppo") && !brand.contains("xiaomi") && !brand.contains("huawei")) {
            brand.contains("honor");
        }
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance. The context
     * matters only on the first call.
     */
    public static HardwareEarbackManager getInstance(Context context) {
        if (null == instance) {
            synchronized (HardwareEarbackManager.class) {
                if (null == instance) {
                    instance = new HardwareEarbackManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the delegate's result, or -1 when there is no delegate or the delegate throws, so
     * callers cannot tell these cases apart.
     */
    public int setHardwareEarbackVolume(int volume) {
        AlivcLog.i(TAG, "HardwareEarbackManager, setHardwareEarbackVolume");
        try {
            if (null != this.delegate) {
                return this.delegate.setEarbackVolume(volume);
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, setHardwareEarbackVolume error: " + e.getMessage());
        }

        return -1;
    }

    public int enableHardwareEarback(boolean enable) {
        AlivcLog.i(TAG, "HardwareEarbackManager, enableHardwareEarback");
        try {
            if (null != this.delegate) {
                return this.delegate.enableEarback(enable);
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, enableHardwareEarback error: " + e.getMessage());
        }

        return -1;
    }

    public void destroy() {
        AlivcLog.i(TAG, "HardwareEarbackManager, destroy");
        try {
            if (null != this.delegate) {
                this.delegate.destroy();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, destroy error: " + e.getMessage());
        }
    }

    public void init() {
        AlivcLog.i(TAG, "HardwareEarbackManager, init ");
        try {
            if (null != this.delegate) {
                this.delegate.init();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, init error: " + e.getMessage());
        }
    }

    /**
     * Reports false both when no delegate is set and when the delegate's check throws.
     */
    public boolean isHardwareEarbackSupported() {
        AlivcLog.i(TAG, "HardwareEarbackManager, isHardwareEarbackSupported");
        try {
            if (null != this.delegate) {
                return this.delegate.isEarbackSupported();
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "HardwareEarbackManager, isHardwareEarbackSupported error: " + e.getMessage());
        }

        return false;
    }
}
