// Stand-in for the Falco tracing SDK's ability span: a named span (module, scene) with its parent
// and start time, written to android.util.Log when started. No trace server is reached.
package com.taobao.analysis.v3;

import android.util.Log;

public class FalcoAbilitySpan {
    private final String module;
    private final String scene;
    private final FalcoAbilitySpan parent;
    private final long startTime;

    FalcoAbilitySpan(String module, String scene, FalcoAbilitySpan parent) {
        this.module = module;
        this.scene = scene;
        this.parent = parent;
        this.startTime = System.currentTimeMillis();
        Log.d("FalcoTracer", "span start " + this);
    }

    public String getModule() {
        return module;
    }

    public String getScene() {
        return scene;
    }

    public FalcoAbilitySpan getParent() {
        return parent;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return module + "/" + scene + (parent == null ? "" : " <- " + parent.module + "/" + parent.scene);
    }
}
