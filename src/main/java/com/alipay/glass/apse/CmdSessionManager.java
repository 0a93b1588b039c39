package com.alipay.glass.apse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks of the commands sent to the other device, by command name or call trace id, so that the
 * answer coming back over the device link reaches the caller's callback.
 */
public class CmdSessionManager {
    private static volatile CmdSessionManager instance;
    private final Map<String, Object> callbacks = new ConcurrentHashMap<>();

    public static CmdSessionManager getInstance() {
        if (instance == null) {
            synchronized (CmdSessionManager.class) {
                if (instance == null) {
                    instance = new CmdSessionManager();
                }
            }
        }
        return instance;
    }

    /** Keeps the callback under the key, replacing an older one; a null callback removes the key. */
    public void addCallback(String cmd, Object callback) {
        if (cmd == null) {
            return;
        }
        if (callback == null) {
            callbacks.remove(cmd);
        } else {
            callbacks.put(cmd, callback);
        }
    }

    public Object getCallbackByCmd(String cmd) {
        return cmd == null ? null : callbacks.get(cmd);
    }

    public void removeCallback(String cmd) {
        if (cmd != null) {
            callbacks.remove(cmd);
        }
    }
}
