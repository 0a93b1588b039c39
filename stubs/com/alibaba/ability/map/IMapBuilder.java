// Stand-in for the AbilityKit (Mega) runtime: IMapBuilder
package com.alibaba.ability.map;

import java.util.Map;

/** Makes a name -> value table. */
public interface IMapBuilder<T> {
    Map<String, T> a();
}
