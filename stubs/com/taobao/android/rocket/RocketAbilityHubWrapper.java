// Stand-in for the AbilityKit (Mega) runtime: hub wrapper that adds the app's generated ability hub
package com.taobao.android.rocket;

import com.alibaba.ability.hub.IAbilityHub;
import com.alibaba.ability.hub.IAbilityHubWrapper;

/** Puts the app's generated hub (wow.abilityidl.hub.AbilityHubForWow) in front of the static hub. */
public class RocketAbilityHubWrapper implements IAbilityHubWrapper {
    private static final String APP_HUB = "wow.abilityidl.hub.AbilityHubForWow";

    @Override
    public IAbilityHub wrap(IAbilityHub hub) {
        try {
            return (IAbilityHub) Class.forName(APP_HUB).getConstructor(IAbilityHub.class).newInstance(hub);
        } catch (Throwable e) {
            return hub;
        }
    }
}
