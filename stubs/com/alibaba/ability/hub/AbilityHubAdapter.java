// Stand-in for the AbilityKit (Mega) runtime: AbilityHubAdapter
package com.alibaba.ability.hub;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.builder.IAbilityBuilder;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.callback.IOnCallbackListener;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.env.IAbilityEnv;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;

import java.util.HashMap;
import java.util.Map;

/** Calls abilities of the registered hub within one environment. */
public class AbilityHubAdapter {
    private final IAbilityEnv env;
    private final Map<String, IAbility> abilities = new HashMap<>();

    public AbilityHubAdapter(IAbilityEnv env) {
        this.env = env;
        if (env != null) {
            env.setAdapter(this);
        }
    }

    private synchronized IAbility find(String name) {
        IAbility ability = abilities.get(name);
        if (ability == null) {
            IAbilityHub hub = AbilityHubStorage.getHub();
            IAbilityBuilder builder = hub == null ? null
                    : hub.a(name, env == null ? "" : env.getNamespace(), env == null ? "" : env.getBusinessId());
            ability = builder == null ? null : builder.build();
            if (ability != null) {
                abilities.put(name, ability);
            }
        }
        return ability;
    }

    private ExecuteResult run(String name, String api, IAbilityContext context, Map<String, ?> params, IOnCallbackListener listener) {
        IAbility ability = find(name);
        if (ability == null) {
            return ErrorResult.StandardError.notFound("ability not found: " + name);
        }
        if (context.getEnv() == null) {
            context.setEnv(env);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> args = params == null ? new HashMap<>() : (Map<String, Object>) params;
        try {
            return ability.execute(api, context, args, new AbilityCallback(listener));
        } catch (Throwable t) {
            return new ErrorResult("500", name + "." + api + " failed: " + t);
        }
    }

    /** Asynchronous call: every result goes to listener, the direct one included. */
    public void l(String name, String api, IAbilityContext context, Map<String, ?> params, IOnCallbackListener listener) {
        ExecuteResult result = run(name, api, context, params, listener);
        if (result != null) {
            listener.onResult(result);
        }
    }

    /** Synchronous call: the direct result (later results go to listener). */
    public ExecuteResult E(String name, String api, IAbilityContext context, Map<String, ?> params, IOnCallbackListener listener) {
        ExecuteResult result = run(name, api, context, params, listener);
        return result != null ? result : new ExecuteResult(2, null, null);
    }

    public synchronized void onDestroy() {
        for (IAbility a : abilities.values()) {
            a.onDestroy();
        }
        abilities.clear();
    }
}
