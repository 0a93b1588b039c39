// Stand-in for the AbilityKit (AK) engine: builds an AK ability from its data.
package com.taobao.android.abilitykit;

/** Builds the ability for the given data. */
public interface AKIBuilderAbility<DATA> {
    AKBaseAbility<?> build(DATA data);
}
