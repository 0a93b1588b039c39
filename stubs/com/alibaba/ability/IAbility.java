// Stand-in for the AbilityKit (Mega) runtime: IAbility
package com.alibaba.ability;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

/** An ability instance: runs one api with its parameters. */
public interface IAbility {
    ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback);

    void onDestroy();
}
