/*
 * Applies a refreshed auth info to the uploader along one of three paths. An empty auth info
 * cancels the backup and stops. If the uploader reports it is uploading, it is re-initialised
 * unless paused, and its credentials are then set from the auth info. Otherwise the API
 * environment is pushed to QKOPManager, the extra config is resolved, and the uploader is
 * initialised for the first time without setting credentials.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.data.CloudAuthInfo
import com.alibaba.wow.cloudstorage.utils.WowLog
import com.bririlin.clouddrive.open.QKOPManager

internal suspend fun refreshAuthInfo(manager: CloudStorageManager, authInfo: CloudAuthInfo) {

    // True only when an uploader exists and reports uploading; a missing uploader gives false.
    val iSDKInited = manager.getUploaderOf()?.isUploading() ?: false
    val isCancelAuth = manager.checkAuthInfoEmpty(authInfo)

    WowLog.w("CloudStorageManager", "onAuthInfoRefresh: isCancelAuth: $isCancelAuth isSDKInited: $iSDKInited mContext: ${manager.getContextOf()} mAuthInfo: ${manager.getAuthInfoOf()}")

    if (iSDKInited || isCancelAuth) {
        if (isCancelAuth) {
            // Returns at once, so credentials are never set for an emptied auth.
            manager.cancelBackUp(true, "user cancel auth")
            return
        } else {
            val uploaderOf = manager.getUploaderOf()
            // 暂停时start只更新，不走init逻辑
            if (uploaderOf != null && !uploaderOf.isPaused()) {
                manager.getContextOf()?.let {
                    manager.getUploaderOf()?.init(it, authInfo)
                }
            }
        }
    } else {
        val env = CloudStorageManager.getApiEnvironment()
        QKOPManager.getInstance().setApiEnvironment(env)
        val initConfig = manager.getExtraConfigOf()

        WowLog.w("CloudStorageManager", "onAuthInfoRefresh: initSDK ENV: $env initConfig: $initConfig authInfo: $authInfo")

        // A missing extra config falls back to the init config, which is also stored for later
        // calls; the value logged above is read before this fallback and may be null.
        val extraConfig = manager.getExtraConfigOf() ?: manager.getInitConfigOf().also {
            manager.setExtraConfig(it)
        }
        // With no context neither init call runs.
        val context = manager.getContextOf() ?: return
        manager.getUploaderOf()?.initWithConfig(context, authInfo, extraConfig)
        manager.getUploaderOf()?.init(context, authInfo)
        // 首次初始化后不再设置凭证
        return
    }
    // Reached only on the uploading path, after any re-init.
    manager.getUploaderOf()?.setCredentials(authInfo.authInfo.thirdUid, authInfo.authInfo.accessToken)
}
