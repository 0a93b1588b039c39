/*
 * Login states: unauthorized, authorized with an open id, failed with a code and optional message,
 * cancelled, or initializing.
 */
package com.alibaba.wow.broadcast.repository

sealed class AuthState {
    object Unauthorized : AuthState()
    data class Authorized(val openId: String) : AuthState()
    data class AuthFailed(val errorCode: Int, val errorMsg: String?) : AuthState()
    object CancelAuthorized : AuthState()
    object Initializing : AuthState()
}
