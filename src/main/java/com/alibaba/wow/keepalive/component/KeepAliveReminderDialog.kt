/*
 * Shows a bottom-sheet reminder asking the user to finish the background-run settings, and opens a
 * given route when its button is tapped. The static entry point first requires a FragmentActivity.
 * Unless forced, it then requires that the app was recorded as frozen within a configured number
 * of days. Finally it runs the display through a Fatigue gate with a configured interval, whose
 * second callback only logs.
 */
package com.alibaba.wow.keepalive.component

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.wow.baseutil.utils.Fatigue
import com.alibaba.wow.commonui.dialog.SimpleBottomSheetDialog
import com.alibaba.wow.router.ORouter

class KeepAliveReminderDialog : SimpleBottomSheetDialog() {

    companion object {

        private const val TAG = "KeepAliveReminderDialog"

        /**
         * 最近一段时间内是否被冻结过：最近一段没被冻结，就不弹
         */
        private fun isFrozenRecently(): Boolean {
            // The stored freeze time is compared as epoch milliseconds. The Int config becomes
            // Long before multiplying, because 30 days is 2,592,000,000 ms, past the Int maximum.
            // With the default of 1 day (86,400,000 ms), a freeze 2 hours ago counts as recent.
            return System.currentTimeMillis() - KeepStorage.getAppFrozen() <= KeepConfig.getIntConfig(
                "reminder_track_in_days",
                1
            ).toLong() * 24 * 60 * 60 * 1000
        }

        /**
         * 保活提醒弹窗，考虑疲劳
         *
         * @param targetUrl 目标权限设置页链接地址
         * @param force 是否强制弹窗（跳过最近是否被冻结的检查）
         */
        @JvmStatic
        fun showIfNeeded(context: Context?, targetUrl: String, force: Boolean = false) {
            // A null context also fails this check, and the smart cast lets later code use
            // supportFragmentManager and isFinishing.
            if (context !is FragmentActivity) {
                KeepLog.logWarn(
                    TAG,
                    "context is not FragmentActivity, cannot show reminder dialog"
                )
                return
            }
            // Forcing skips only the recent-freeze check; the fatigue gate below still applies.
            if (!force) {
                if (!isFrozenRecently()) {
                    KeepLog.logDebug(
                        TAG,
                        "app is not frozen recently, skip reminder dialog"
                    )
                    return
                }
            }
            // The interval is passed in milliseconds; the default of 7 days gives 604,800,000.
            Fatigue()
                .withInterval(
                    KeepConfig.getIntConfig(
                        "reminder_fatigue_in_days",
                        7
                    ).toLong() * 24 * 60 * 60 * 1000
                )
                .startAction(
                    TAG,
                    {
                        KeepLog.logDebug(TAG, "start to show reminder dialog")
                        // Guards against attaching a fragment to an activity that is going away,
                        // where a fragment transaction would fail.
                        if (context.isFinishing || context.isDestroyed) {
                            KeepLog.logError(
                                TAG,
                                "activity is finishing or destroyed, skip reminder dialog"
                            )
                        } else {
                            // The leading sentence about detecting an abnormal glasses response is
                            // included only when the dialog is not forced.
                            KeepAliveReminderDialog()
                                .setTitle("请完成App后台运行设置")
                                .setContentText("${if (force) "" else "检测到你的眼镜响应异常，"}为了保障眼镜的连接稳定，需要按指引设置系统权限以确保App后台活跃，否则将影响眼镜的使用。")
                                .setPrimaryText("去设置")
                                .setPrimaryListener {
                                    // Navigation is started before dismissing, with the activity
                                    // as the router context.
                                    ORouter.with(context)
                                        .navigate(targetUrl)
                                    dismiss()
                                }
                                .show(
                                    context.supportFragmentManager,
                                    "KeepAliveReminderDialog"
                                )
                        }
                    },
                    {
                        // The branch taken when the fatigue gate does not run the show action; it
                        // only logs.
                        KeepLog.logDebug(
                            TAG,
                            "reminder fatigue reached, skip reminder dialog"
                        )
                    }
                )
        }
    }
}
