package com.alipay.glass.rpc;

/**
 * Holds the server environment that the glass payment SDK talks to (online unless set otherwise).
 */
public class DevTool {

    public enum Envs {
        ENV_STABLE,
        ENV_PRE,
        ENV_GRAY,
        ENV_ONLINE
    }

    private static final DevTool INSTANCE = new DevTool();

    private volatile Envs curEnv = Envs.ENV_ONLINE;

    public static DevTool get() {
        return INSTANCE;
    }

    public Envs getCurEnv() {
        return curEnv;
    }

    public void setCurEnv(Envs env) {
        if (env != null) {
            curEnv = env;
        }
    }

    /** The web sync environment name that goes with the current environment. */
    public String getWebSyncEnv() {
        switch (curEnv) {
            case ENV_STABLE:
                return "stable";
            case ENV_PRE:
                return "pre";
            case ENV_GRAY:
                return "gray";
            default:
                return "prod";
        }
    }
}
