// Stand-in for the AbilityKit (Mega) runtime: IAbilityHubWrapper
package com.alibaba.ability.hub;

/** Wraps the registered hub, e.g. to add an app's own abilities. */
public interface IAbilityHubWrapper {
    IAbilityHub wrap(IAbilityHub hub);
}
