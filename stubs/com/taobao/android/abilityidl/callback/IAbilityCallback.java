// Stand-in for the AbilityKit (Mega) runtime: base of the generated ability event callbacks
package com.taobao.android.abilityidl.callback;

import com.alibaba.ability.result.ErrorResult;

/** Base of an ability's event callbacks; errors are logged unless a callback forwards them. */
public interface IAbilityCallback {
    default void handleError(ErrorResult result) {
        android.util.Log.w("IAbilityCallback", "ability error: " + result);
    }

    /** Reports an error of the call; goes to handleError. */
    default void onError(ErrorResult result) {
        handleError(result);
    }
}
