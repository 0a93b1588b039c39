// Stand-in for the AbilityKit (Mega) runtime: base class of ability implementations
package com.taobao.android.abilityidl;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

/** Base of an ability implementation; its wrapper dispatches the apis, destroy releases it. */
public abstract class AbsAbilityLifecycle implements IAbility {
    @Override
    public ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback) {
        return ErrorResult.StandardError.notFound("api not found: " + api);
    }

    @Override
    public void onDestroy() {
    }
}
