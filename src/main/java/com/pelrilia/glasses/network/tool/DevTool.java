package com.pelrilia.glasses.network.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the server environment of the glasses service (online unless set otherwise) and the
 * custom extra info that a scene adds to its requests.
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
    private final Map<String, String> extInfo = new HashMap<>();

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

    public synchronized void setExtInfo(Map<String, String> info) {
        extInfo.clear();
        if (info != null) {
            extInfo.putAll(info);
        }
    }

    public synchronized Map<String, String> getExtInfo() {
        return new HashMap<>(extInfo);
    }

    public synchronized void clearExtInfo() {
        extInfo.clear();
    }
}
