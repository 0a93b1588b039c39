/*
 * Holds request defaults as constants and one mutable static setting, a lifecycle event that
 * starts as ON_DESTROY and can be replaced through setTargetLifecycle.
 */
package com.alibaba.wow.network.mtop.config;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

public class MtopServiceConfig {

    /**
     * MTopRequest takes these method, version, ecode and session constants as the starting values
     * of its fields.
     */
    public static final String DEFAULT_METHOD = "GET";
    public static final String DEFAULT_VERSION = "1.0";
    public static final boolean DEFAULT_ECODE = false;
    public static final boolean DEFAULT_SESSION = false;

    /**
     * 缓存动态切换环境场景
     */
    public static final String DEBUG_ENV_KEY = "app_global_debug_env";

    /**
     * A plain static field with no volatile or locking, so a write from one thread has no
     * visibility guarantee for another.
     */
    private static Lifecycle.Event targetLifecycle = Lifecycle.Event.ON_DESTROY;

    @NonNull
    public static Lifecycle.Event getTargetLifecycle() {
        return targetLifecycle;
    }

    public static void setTargetLifecycle(@NonNull Lifecycle.Event targetLifecycle) {
        MtopServiceConfig.targetLifecycle = targetLifecycle;
    }
}
