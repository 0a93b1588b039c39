package com.pelrilia.glasses.services.route.base;

import com.pelrilia.glasses.services.route.utils.SRLog;

import java.util.Map;

/**
 * One step of a route workflow: prep reads its input from the flow's shared map, exec does the
 * work, post stores results and names the next action (null when the flow simply goes on).
 */
public abstract class Node<P, E> {

    public abstract P prep(Map<String, Object> shared);

    public abstract E exec(P prepResult);

    public String post(Map<String, Object> shared, P prepResult, E execResult) {
        return null;
    }

    /** Whether run logs the node's input and output. */
    public boolean isLogRunData() {
        return true;
    }

    public String run(Map<String, Object> shared) {
        P prepResult = prep(shared);
        E execResult = exec(prepResult);
        String action = post(shared, prepResult, execResult);
        if (isLogRunData()) {
            SRLog.i(getClass().getSimpleName(), "prep=" + prepResult + ", exec=" + execResult + ", action=" + action);
        }
        return action;
    }
}
