/*
 * Applies the user-info result to the pre-broadcast screen, but only while no broadcast is active.
 * Success shows the container, the nickname and a circle-cropped avatar. Failure either restarts
 * login for one error code or logs the message. Once a broadcast is active, every result is
 * ignored, so the live screen stays as it is.
 */
package com.alibaba.wow.broadcast.activity

import android.view.View
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.repository.UserInfoResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

class UserInfoResultObserver(
    private val activity: BroadcastMainActivity
) : (UserInfoResult?) -> Unit {

    override fun invoke(userInfoResult: UserInfoResult?) {
        when (userInfoResult) {
            is UserInfoResult.Success -> {
                // Any exception while updating the views or starting the image load is caught and
                // logged, so it does not propagate out of the observer.
                try {
                    if (!activity.isBroadcastActive()) {
                        if (activity.messageDialog?.isShowing == true) {
                            activity.messageDialog?.dismiss()
                        }
                        activity.binding.broadcastPreContainer.visibility = View.VISIBLE

                        LogUtils.i("PublisherBroadcastMainActivity", "获取用户信息成功：${userInfoResult.nickName}, ${userInfoResult.avatar}")
                        activity.binding.tvDouyinName.text = userInfoResult.nickName

                        // The avatar is cropped to a circle, cached on disk in all forms and
                        // allowed into the memory cache.
                        Glide.with(activity)
                            .load(userInfoResult.avatar)
                            .apply(
                                RequestOptions()
                                    .transforms(CircleCrop())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                            )
                            .into(activity.binding.ivDouyinAvatar)
                    }
                } catch (e: Exception) {
                    LogUtils.i("PublisherBroadcastMainActivity", "显示用户信息失败 e：${e.message}")
                }
            }
            is UserInfoResult.Failure -> {
                if (!activity.isBroadcastActive()) {
                    // Only error code 4019002 triggers logout followed by a new login; every other
                    // failure is just logged.
                    if (userInfoResult.errorCode == 4019002) {
                        activity.viewModel.logout()
                        activity.viewModel.login(activity)
                    } else {
                        LogUtils.i("PublisherBroadcastMainActivity", userInfoResult.message)
                    }
                }
            }
            else -> {
            }
        }
    }
}
