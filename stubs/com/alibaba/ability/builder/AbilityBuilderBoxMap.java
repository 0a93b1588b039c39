// Stand-in for the AbilityKit (Mega) runtime: AbilityBuilderBoxMap
package com.alibaba.ability.builder;

import com.alibaba.ability.map.IMapBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named ability maps, each made once from its map builder class. */
public final class AbilityBuilderBoxMap {
    public static final AbilityBuilderBoxMap c = new AbilityBuilderBoxMap();

    private final Map<String, Class<? extends IMapBuilder<AbilityBuilderBox>>> builders = new ConcurrentHashMap<>();
    private final Map<String, Map<String, AbilityBuilderBox>> maps = new ConcurrentHashMap<>();

    private AbilityBuilderBoxMap() {
    }

    /** Registers the map builder class of mapName. */
    public void e(String mapName, Class<? extends IMapBuilder<AbilityBuilderBox>> builder) {
        builders.put(mapName, builder);
    }

    /** The box of ability name in map mapName, or null. */
    public AbilityBuilderBox a(String name, String mapName) {
        Map<String, AbilityBuilderBox> map = maps.get(mapName);
        if (map == null) {
            Class<? extends IMapBuilder<AbilityBuilderBox>> cls = builders.get(mapName);
            if (cls == null) {
                return null;
            }
            try {
                map = cls.getDeclaredConstructor().newInstance().a();
            } catch (Exception e) {
                return null;
            }
            maps.put(mapName, map);
        }
        return map.get(name);
    }
}
