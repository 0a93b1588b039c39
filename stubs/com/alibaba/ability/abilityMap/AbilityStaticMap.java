// Stand-in for the AbilityKit (Mega) runtime: the runtime's own built-in abilities (none here)
package com.alibaba.ability.abilityMap;

import com.alibaba.ability.builder.AbilityBuilderBox;
import com.alibaba.ability.map.IMapBuilder;

import java.util.Collections;
import java.util.Map;

/** The runtime's built-in abilities: none are bundled here; the app's map adds its own. */
public class AbilityStaticMap implements IMapBuilder<AbilityBuilderBox> {
    @Override
    public Map<String, AbilityBuilderBox> a() {
        return Collections.emptyMap();
    }
}
