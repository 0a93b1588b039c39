/*
 * Transparent-style trampoline started by route with a `type` string extra, which picks one
 * action. It opens the map app, starts map authorization, or shows the projection request dialog.
 * Every branch except the dialog finishes the activity at once. The dialog case keeps the activity
 * alive until the dialog's callback finishes it, and only that case reports page appear and
 * disappear events in `onResume` and `onPause`.
 */
package com.alibaba.wow.navigate.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseActivity
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonservice.location.AMapAuthCallback
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.NavigateCardManager
import com.alibaba.wow.navigate.ui.dialog.RequestProjectionScreenDialog
import com.alibaba.wow.navigate.ut.UTrackTool

@Route(path = "wowai://navigate_middle")
class NavigateMiddleActivity : BaseActivity() {

    companion object {
        const val TYPE_REQUEST_PROJECTION_SCREEN = "request_projection_screen"
        const val TYPE_AMAP_PROJECTION_DIALOG = "amap_projection_dialog"
        const val TYPE_GAODE_APP_AUTH = "gaode_app_auth"
    }

    /**
     * Bound to the main looper so the delayed toast runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Kept in a field because the lifecycle callbacks below check it after `initData` has run.
     */
    private var type: String? = null

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initData() {
        type = intent.getStringExtra("type")
        when (type) {
            TYPE_REQUEST_PROJECTION_SCREEN -> {
                // Finishes right after asking `NavigateManager` to open the map app, without
                // waiting for any result.
                NavigateManager.instance.openAMap()
                finish()
            }

            TYPE_GAODE_APP_AUTH -> {
                NavigateCardManager.onStartAMapAuth()
                // The activity finishes right after starting authorization. Either callback may
                // therefore fire after it is gone, and the toasts use the stored `mContext` and
                // app resources.
                AgentManager.instance.startAuth(object : AMapAuthCallback {
                    override fun onAMapAuthSuccess() {
                        // The success toast is shown 200 ms after the callback, posted through the
                        // main-looper handler.
                        handler.postDelayed({
                            ToastUtils.showIconToast(
                                getString(R.string.nav_auth_successfully_and_experience_projection_function),
                                0,
                                R.drawable.ic_nav_toast_successfully,
                                null
                            )
                        }, 200)
                    }

                    override fun onAMapAuthFailed(infoCode: String?) {
                        Toast.makeText(
                            mContext, getString(R.string.nav_amap_auth_failed_and_retry), Toast.LENGTH_LONG
                        ).show()
                    }
                })
                finish()
            }

            TYPE_AMAP_PROJECTION_DIALOG -> {
                // `finish` is passed as the dialog's callback, so the activity stays open while
                // the dialog is shown.
                val dialog = RequestProjectionScreenDialog {
                    finish()
                }
                dialog.show(supportFragmentManager, "RequestProjectionScreenDialog")
            }

            else -> {
                // A missing or unknown `type` closes the activity without doing anything.
                finish()
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        if (type == TYPE_AMAP_PROJECTION_DIALOG) {
            // Paired with the disappear call in `onPause`, so each visible stretch of the dialog
            // page is tracked as one appearance.
            UTrackTool.onPageAppear(
                this,
                "page_amap_disp",
                "a21156.b17708704"
            )
        }
    }

    override fun onPause() {
        super.onPause()

        if (type == TYPE_AMAP_PROJECTION_DIALOG) {
            UTrackTool.onPageDisAppear(
                this,
                "page_amap_disp",
                "a21156.b17708704"
            )
        }
    }
}
