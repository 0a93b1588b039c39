/*
 * Receives the new login state from AccountManager's broadcasts.
 */
package com.alibaba.wow.cloudstorage.utils

interface AccountStateListener {
    fun onLoginStateChanged(isLogin: Boolean)
}
