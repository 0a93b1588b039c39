// Stand-in for the AbilityKit (Mega) runtime: FinishResult
package com.alibaba.ability.result;

import java.util.Map;

/** The last result of an ability call, optionally named by the event that produced it. */
public class FinishResult extends ExecuteResult {
    public FinishResult(Map<String, ?> data, String type) {
        super(99, data, type);
    }

    public FinishResult(Map<String, ?> data) {
        this(data, null);
    }

    public FinishResult() {
        this(null, null);
    }
}
