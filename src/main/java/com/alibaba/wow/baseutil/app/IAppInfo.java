package com.alibaba.wow.baseutil.app;

import android.text.TextUtils;

/**
 * Build facts of the running app: version, channel (ttid), build type and server environment.
 */
public interface IAppInfo {

    String getBuildId();

    String getCommitId();

    EnvMode getEnv();

    String getTtid();

    String getVersionCode();

    String getVersionName();

    boolean isBeta();

    boolean isDebug();

    boolean isMonkey();

    /**
     * Server environment. scm is the project tag sent to the gateway (empty: no tag).
     */
    enum EnvMode {
        ONLINE(""),
        PREPARE(""),
        TEST(""),
        WAIC("waic");

        private final String scm;

        EnvMode(String scm) {
            this.scm = scm;
        }

        public String getScm() {
            return scm;
        }

        /**
         * The mode named by env (case ignored); ONLINE when env names none.
         */
        public static EnvMode getEnv(String env) {
            if (!TextUtils.isEmpty(env)) {
                for (EnvMode mode : values()) {
                    if (mode.name().equalsIgnoreCase(env.trim())) {
                        return mode;
                    }
                }
            }
            return ONLINE;
        }
    }
}
