// Stand-in for the AbilityKit (Mega) runtime: remote switches of the ability runtime (none fetched)
package com.alibaba.ability.utils;

/** Remote config of the runtime: there is no config server here, so defaults stay. */
public final class AbilityOrangeConfig {
    private static volatile boolean registered;

    private AbilityOrangeConfig() {
    }

    public static void initialOrangeRegister() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
