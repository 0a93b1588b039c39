// Stand-in for the AbilityKit (Mega) runtime: IAbilityBuilder
package com.alibaba.ability.builder;

import com.alibaba.ability.IAbility;

/** Builds the ability instance for one ability name. */
public interface IAbilityBuilder {
    IAbility build();
}
