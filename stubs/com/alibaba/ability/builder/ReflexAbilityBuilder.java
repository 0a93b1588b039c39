// Stand-in for the AbilityKit (Mega) runtime: ReflexAbilityBuilder
package com.alibaba.ability.builder;

import com.alibaba.ability.IAbility;

import java.util.Map;

/** Builds an ability by class name and wraps it in its generated wrapper class. */
public class ReflexAbilityBuilder implements IAbilityBuilder {
    private final String abilityClass;
    private final int flags;
    private final Map<String, ApiSpec> apis;
    private final String wrapperClass;

    public ReflexAbilityBuilder(String abilityClass, int flags, Map<String, ApiSpec> apis, String wrapperClass) {
        this.abilityClass = abilityClass;
        this.flags = flags;
        this.apis = apis;
        this.wrapperClass = wrapperClass;
    }

    public Map<String, ApiSpec> getApis() {
        return apis;
    }

    @Override
    public IAbility build() {
        try {
            Class<?> implClass = Class.forName(abilityClass);
            Object impl = implClass.getDeclaredConstructor().newInstance();
            Class<?> wrapper = null;
            try {
                wrapper = wrapperClass == null ? null : Class.forName(wrapperClass);
            } catch (ClassNotFoundException e) {
                // an ability that dispatches its apis itself needs no generated wrapper
            }
            if (wrapper == null) {
                return impl instanceof IAbility ? (IAbility) impl : null;
            }
            for (java.lang.reflect.Constructor<?> c : wrapper.getConstructors()) {
                if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(impl)) {
                    return (IAbility) c.newInstance(impl);
                }
            }
        } catch (Throwable e) {
            android.util.Log.e("ReflexAbilityBuilder", "build " + abilityClass + " failed: " + e);
        }
        return null;
    }
}
