// Stand-in for the Taobao diagnose SDK (scene engine): called members only.
package com.taobao.android.diagnose.scene.engine.api;

import java.util.HashMap;
import java.util.Map;

/** Named values handed to a diagnose scene. */
public class Facts {

    private final Map<String, Object> values = new HashMap<>();

    /** Puts a named value. */
    public void e(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> asMap() {
        return values;
    }
}
