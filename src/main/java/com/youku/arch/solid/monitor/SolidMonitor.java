package com.youku.arch.solid.monitor;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stages of Solid's work and the parameters reported with each, handed to the IMonitor of the
 * config.
 */
public final class SolidMonitor {

    public enum Stage {
        INIT,
        DOWNLOAD,
        LOAD
    }

    public enum Params {
        GROUP_NAME,
        SO_NAME,
        SUCCESS,
        ERROR_MSG,
        COST_TIME
    }

    private SolidMonitor() {
    }

    public static void report(IMonitor monitor, Stage stage, Object... keyValues) {
        if (monitor == null) {
            return;
        }
        Map<Params, String> map = new EnumMap<>(Params.class);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((Params) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        monitor.reportStageResult(stage, map);
    }
}
