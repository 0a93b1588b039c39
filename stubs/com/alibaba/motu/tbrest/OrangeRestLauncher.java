// Stand-in for the Motu REST channel's Orange settings launcher: keeps the environment it is given.
package com.alibaba.motu.tbrest;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class OrangeRestLauncher {
    private final Map<String, Object> environment = new HashMap<>();

    public void init(Application application, HashMap<String, Object> env) {
        if (env != null) environment.putAll(env);
    }

    public Map<String, Object> getEnvironment() {
        return environment;
    }
}
