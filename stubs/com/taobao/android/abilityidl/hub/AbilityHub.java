// Stand-in for the AbilityKit (Mega) runtime: hub over bound static ability maps
package com.taobao.android.abilityidl.hub;

import com.alibaba.ability.builder.AbilityBuilderBox;
import com.alibaba.ability.builder.IAbilityBuilder;
import com.alibaba.ability.hub.IAbilityHub;
import com.alibaba.ability.map.IMapBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Finds abilities in the maps bound to it, first bound first. */
public class AbilityHub implements IAbilityHub {
    private final List<Map<String, AbilityBuilderBox>> maps = new CopyOnWriteArrayList<>();

    public void bind(Class<? extends IMapBuilder<AbilityBuilderBox>> mapClass) {
        try {
            maps.add(mapClass.getDeclaredConstructor().newInstance().a());
        } catch (Exception e) {
            android.util.Log.e("AbilityHub", "bind " + mapClass + " failed: " + e);
        }
    }

    @Override
    public IAbilityBuilder a(String name, String namespace, String businessId) {
        for (Map<String, AbilityBuilderBox> map : maps) {
            AbilityBuilderBox box = map.get(name);
            IAbilityBuilder builder = box == null ? null : box.e(namespace);
            if (builder != null) {
                return builder;
            }
        }
        return null;
    }
}
