// Stand-in for the AbilityKit (Mega) runtime: IAbilityHub
package com.alibaba.ability.hub;

import com.alibaba.ability.builder.IAbilityBuilder;

/** Finds the builder of an ability by name for a namespace and business. */
public interface IAbilityHub {
    IAbilityBuilder a(String name, String namespace, String businessId);
}
