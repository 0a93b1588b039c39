/*
 * Reacts to each authorization state change on the broadcast screen. An unauthorized state is only
 * logged, and a cancelled one closes the activity. A failure opens the retry dialog. A successful
 * one stores the open id, requests user info and, when the view model asks for it, starts
 * publishing right away.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.douyin.BroadCastConfig
import com.alibaba.wow.broadcast.manager.BroadcastManager
import com.alibaba.wow.broadcast.repository.AuthState

class AuthStateObserver(
    private val activity: BroadcastMainActivity
) : (AuthState?) -> Unit {

    /**
     * A null state matches none of the branches and is ignored.
     */
    override fun invoke(authState: AuthState?) {
        if (authState is AuthState.Unauthorized) {
            LogUtils.i("PublisherBroadcastMainActivity", "observe 抖音未授权")
        } else if (authState is AuthState.CancelAuthorized) {
            LogUtils.i("PublisherBroadcastMainActivity", "observe 抖音sdk取消授权")
            activity.finish()
        } else if (authState is AuthState.Authorized) {
            LogUtils.i("PublisherBroadcastMainActivity", "observe 抖音sdk授权  获取用户信息")
            // Any message dialog still open is closed once authorization succeeds; the ?. calls do
            // nothing when there is no dialog.
            if (activity.messageDialog?.isShowing == true) {
                activity.messageDialog?.dismiss()
            }
            BroadCastConfig().setDouYinUserInfo(authState.openId)
            activity.viewModel.getUserInfo()
            if (activity.viewModel.isNeedOpenLive) {
                activity.broadcastMode = BroadcastManager.BroadcastMode.PUBLISH
                activity.startBroadcast()
            }
        } else if (authState is AuthState.AuthFailed) {
            LogUtils.i("PublisherBroadcastMainActivity", "observe 授权失败：errorCode ${authState.errorCode}, errorMsg ${authState.errorMsg}")
            activity.showDouYinFailedDialog()
        }
    }
}
