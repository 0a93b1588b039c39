// Stand-in for the AbilityKit (AK) engine: runtime context of a UI ability.
package com.taobao.android.abilitykit;

import android.content.Context;

/** The context (host page) a UI ability runs in. */
public class AKUIAbilityRuntimeContext {
    private final Context context;

    public AKUIAbilityRuntimeContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
