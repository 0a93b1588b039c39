// Stand-in for the AbilityKit (Mega) runtime: ExecutingResult
package com.alibaba.ability.result;

import java.util.Map;

/** An intermediate result of an ability call that goes on sending results. */
public class ExecutingResult extends ExecuteResult {
    public ExecutingResult(Map<String, ?> data, String type) {
        super(1, data, type);
    }

    public ExecutingResult(Map<String, ?> data) {
        this(data, null);
    }
}
