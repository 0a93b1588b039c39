package com.tencent.qqmusic.openapisdk.core.ipc

import android.content.Context
import android.os.Bundle

interface IQPlayIPCLoginApi {

    val loginState: Int

    val uin: String

    fun login(account: String, appContext: Context): Int

    fun clearLoginInfo()

    /**
     * The callback defaults to null, so callers may skip the bind result.
     */
    fun ensureQQMusicBind(callback: ((Boolean) -> Unit)? = null)

    fun requestUserInfo(onSuccess: (String) -> Unit, onError: (Int, String) -> Unit)

    fun callLoginBundle(context: Context, cmd: String): Bundle

    /**
     * Registers the callbacks that receive the auth code (or the error) of the pending verification.
     */
    fun registerVerifyCallbacks(onSuccess: (String) -> Unit, onFailure: (Int, String?) -> Unit)
}
