/*
 * Callback interface that reports whether the account is now logged in.
 */
package com.alibaba.wow.filetransfer.callback

interface AccountStateListener {
    fun onLoginStateChanged(isLogin: Boolean)
}
