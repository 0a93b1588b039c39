// Stand-in for the AbilityKit (Mega) runtime: callback that forwards an ability error to the caller
package com.taobao.android.abilityidl.callback;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.result.ErrorResult;

/** Forwards errors to the caller's AbilityCallback. */
public class DefaultAbilityCallback implements IAbilityCallback {
    private final AbilityCallback callback;

    public DefaultAbilityCallback(AbilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleError(ErrorResult result) {
        callback.onError(result);
    }
}
