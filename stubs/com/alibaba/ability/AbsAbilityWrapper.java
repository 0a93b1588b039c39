// Stand-in for the AbilityKit (Mega) runtime: AbsAbilityWrapper
package com.alibaba.ability;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

/** Dispatches an api name to the methods of the ability it wraps. */
public abstract class AbsAbilityWrapper<T> implements IAbility {
    private final T abilityImpl;

    public AbsAbilityWrapper(T abilityImpl) {
        this.abilityImpl = abilityImpl;
    }

    public T getAbilityImpl() {
        return abilityImpl;
    }

    @Override
    public abstract ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback);

    @Override
    public void onDestroy() {
        if (abilityImpl instanceof IAbility) {
            ((IAbility) abilityImpl).onDestroy();
        }
    }
}
