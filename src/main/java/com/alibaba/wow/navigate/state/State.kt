/*
 * Four fixed states (none, loading, error, success) that a `UIState` carries.
 */
package com.alibaba.wow.navigate.state

sealed interface State {
    object None : State
    object Loading : State
    object Error : State
    object Success : State
}
