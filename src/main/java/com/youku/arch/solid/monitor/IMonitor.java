package com.youku.arch.solid.monitor;

import java.util.Map;

/**
 * Receives the result of each stage of Solid's work.
 */
public interface IMonitor {
    void reportStageResult(SolidMonitor.Stage stage, Map<SolidMonitor.Params, String> map);
}
