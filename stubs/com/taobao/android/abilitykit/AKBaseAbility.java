// Stand-in for the AbilityKit (AK) engine: base of an AK ability run with a runtime context.
package com.taobao.android.abilitykit;

import java.util.Map;

/** An ability of the AK engine: runs with its parameters in a runtime context and answers a result map. */
public abstract class AKBaseAbility<CONTEXT> {
    public abstract Map<String, Object> execute(Map<String, Object> params, CONTEXT context);
}
