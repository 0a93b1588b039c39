// Stand-in for the AbilityKit (AK) engine: parameters of a pop (half screen) window.
package com.taobao.android.abilitykit.ability.pop.model;

/** Parameters of a pop window. */
public class AKPopParams {
    public AKPopConfig popConfig = new AKPopConfig();
}
