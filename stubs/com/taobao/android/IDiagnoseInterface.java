// Stand-in for the Taobao diagnose SDK: called members only. No diagnose service runs here; a
// triggered scene is written to the log with its facts.
package com.taobao.android;

import android.util.Log;

import com.taobao.android.diagnose.scene.engine.api.Facts;

public class IDiagnoseInterface {

    private static final IDiagnoseInterface INSTANCE = new IDiagnoseInterface();

    public static IDiagnoseInterface d() {
        return INSTANCE;
    }

    /** Triggers the named scene with the given facts. */
    public void g(String sceneName, Facts facts) {
        Log.i("Diagnose", "scene " + sceneName + " " + (facts == null ? "{}" : facts.asMap()));
    }
}
