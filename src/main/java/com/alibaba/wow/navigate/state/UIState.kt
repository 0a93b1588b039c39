/*
 * Wraps a `State` together with an optional code, message and payload. The companion factories
 * build the error, loading and success forms.
 */
package com.alibaba.wow.navigate.state

data class UIState<T>(
    val state: State = State.None, val code: String? = null, val msg: String? = null, val data: T? = null
) {
    companion object {
        fun <T> error(code: String? = null, msg: String? = null) = UIState<T>(state = State.Error, code = code, msg = msg)
        fun <T> loading() = UIState<T>(state = State.Loading)
        /**
         * `T` is inferred from `data`. Passing a bare `null` therefore needs an explicit type
         * argument.
         */
        fun <T> success(data: T?) = UIState(state = State.Success, data = data)
    }
}
