// Stand-in for the AbilityKit (Mega) runtime: AbilityHubStorage
package com.alibaba.ability.hub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered hub and its wrappers. */
public final class AbilityHubStorage {
    private static volatile IAbilityHub hub;
    private static final List<IAbilityHubWrapper> WRAPPERS = new CopyOnWriteArrayList<>();
    private static volatile IAbilityHub wrapped;

    private AbilityHubStorage() {
    }

    public static void registerHub(IAbilityHub abilityHub) {
        hub = abilityHub;
        wrapped = null;
    }

    public static void registerHubWrapper(IAbilityHubWrapper wrapper) {
        WRAPPERS.add(wrapper);
        wrapped = null;
    }

    /** The hub with all wrappers applied, or null before a hub is registered. */
    public static IAbilityHub getHub() {
        IAbilityHub h = wrapped;
        if (h == null && hub != null) {
            h = hub;
            for (IAbilityHubWrapper w : WRAPPERS) {
                h = w.wrap(h);
            }
            wrapped = h;
        }
        return h;
    }
}
