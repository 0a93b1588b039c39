/*
 * Drives a mini-app splash container through its launch, loading, error and exit screens, building
 * each screen from the registered ISplashViewFactory. mStatus records the current stage.
 * showLaunch, showLoading and updateLoadingInfo compare it with Status values so that an earlier
 * stage never replaces a later one; this relies on the declaration order of the Status enum.
 * showLoading tags its page with tms_loading_view so that updateLoadingInfo can find it and
 * refresh it. onLaunchError replaces everything with an error page once, and exit hides the
 * container.
 */
package com.taobao.themis.container.splash

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import com.taobao.themis.container.R
import com.taobao.themis.container.splash.entity.ErrorInfo
import com.taobao.themis.container.splash.loading.ILoadingPage
import com.taobao.themis.kernel.TMSError
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.basic.TMSLogger
import com.taobao.themis.kernel.container.ui.splash.ISplashView
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.utils.getAppDesc
import com.taobao.themis.kernel.utils.getAppLogo
import com.taobao.themis.kernel.utils.getAppName
import com.taobao.themis.kernel.utils.runOnUiThread

open class TinyAppSplashView(
    private val mInstance: TMSInstance,
    private val mSplashView: ViewGroup
) : ISplashView {

    companion object {
        /**
         * This tag is the same string DefaultSplashView uses, so log lines from both classes share
         * it.
         */
        private const val TAG = "DefaultSplashView"
    }

    override fun getStatus(): ISplashView.Status {
        return mStatus
    }

    /**
     * Starts at LAUNCH and is changed only by showLaunch, showLoading, onLaunchError and exit.
     */
    private var mStatus: ISplashView.Status = ISplashView.Status.LAUNCH


    @UiThread
    override fun exit() {
        runOnUiThread {
            mSplashView.visibility = View.GONE
            mStatus = ISplashView.Status.EXIT
        }
    }

    @UiThread
    override fun onLaunchError(error: TMSError, extras: Map<String, String>?) {
        runOnUiThread {
            // the error page is shown only once
            if (mStatus == ISplashView.Status.ERROR) {
                return@runOnUiThread
            }

            // The ERROR check above comes before this write, so later errors leave the first error
            // page in place even if building it failed.
            mStatus = ISplashView.Status.ERROR
            mSplashView.removeAllViews()
            mSplashView.visibility = View.VISIBLE

            // The double-bang throws if no ISplashViewFactory adapter is registered.
            var loadingPage = TMSAdapterManager.getAdapter(ISplashViewFactory::class.java)!!
                .createErrorPage(mInstance)
            if (loadingPage == null) {
                TMSLogger.error(TAG, "create error page is null")
                return@runOnUiThread
            }
            // Only a FrameLayout root is attached at full size; other view types are skipped while
            // showError still runs.
            val vGroup = loadingPage.view as? FrameLayout
            if (vGroup != null) {
                vGroup.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                vGroup.id = R.id.tms_error_view
                mSplashView.addView(vGroup)
            }
            val errorInfo = ErrorInfo()
            errorInfo.errorCode = error.errorCode
            errorInfo.errorMsg = error.errorMsg
            // TextUtils.isEmpty skips only null and empty strings, so a whitespace-only title is
            // still copied.
            if (!TextUtils.isEmpty(error.errorTitle)) {
                errorInfo.errorTitle = error.errorTitle
            }
            if (!TextUtils.isEmpty(error.errorSubTitle)) {
                errorInfo.errorSubTitle = error.errorSubTitle
            }
            // After removeAllViews, the title bar lookup below only finds one that the error page
            // itself contains.
            loadingPage.showError(errorInfo, mInstance, null)
            // titlebar
            if (mSplashView.findViewById<View>(R.id.tms_loading_title_bar) != null) {
                return@runOnUiThread
            }
            val titleBar = TMSAdapterManager.getAdapter(ISplashViewFactory::class.java)!!
                .createTitleBar(mInstance)
            if (titleBar == null) {
                TMSLogger.error(TAG, "create title bar is null")
                return@runOnUiThread
            }
            val titleBarView = titleBar.contentView
            titleBarView?.id = R.id.tms_loading_title_bar
            (mSplashView as ViewGroup).addView(titleBarView)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    @UiThread
    override fun showLoading() {
        runOnUiThread {
            // Loading is shown only while status is not past LOADING in enum order. For example,
            // after onLaunchError the status ERROR compares greater than LOADING, so the call
            // returns.
            if (mStatus > ISplashView.Status.LOADING) {
                return@runOnUiThread
            }
            // Views are cleared before the page is created, so a null page leaves an empty
            // container with the previous status and visibility.
            mSplashView.removeAllViews()
            val loadingPage = TMSAdapterManager.getAdapter(ISplashViewFactory::class.java)!!
                .createLoadingPage(mInstance)
            if (loadingPage == null) {
                TMSLogger.error(TAG, "create loading page is null")
                return@runOnUiThread
            }
            // Status and visibility change only once a loading page exists.
            mStatus = ISplashView.Status.LOADING
            mSplashView.visibility = View.VISIBLE

            // The cast requires the factory's ILoadingPage to also be a ViewGroup; otherwise it
            // throws ClassCastException.
            val loadingView = loadingPage as ViewGroup
            loadingView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // updateLoadingInfo looks this id up to refresh the page later.
            loadingView!!.id = R.id.tms_loading_view
            mSplashView.addView(loadingView)

            // A missing name, logo or description falls back to an empty string.
            loadingPage.setAppName(mInstance.getAppName() ?: "")
            loadingPage.setAppLogo(mInstance.getAppLogo() ?: "")
            loadingPage.setAppDesc(mInstance.getAppDesc() ?: "")

            // titlebar
            if (mSplashView.findViewById<View>(R.id.tms_loading_title_bar) != null) {
                return@runOnUiThread
            }
            // Because views were cleared above, each showLoading call adds a new title bar unless
            // the loading page already contains one with this id.
            val titleBar = TMSAdapterManager.getAdapter(ISplashViewFactory::class.java)!!
                .createTitleBar(mInstance)
            if (titleBar == null) {
                TMSLogger.error(TAG, "create title bar is null")
                return@runOnUiThread
            }
            val titleBarView = titleBar.contentView
            titleBarView?.id = R.id.tms_loading_title_bar
            (mSplashView as ViewGroup).addView(titleBarView)
        }
    }

    @UiThread
    override fun updateLoadingInfo() {
        runOnUiThread {
            // Uses the same stage check as showLoading, so updates stop once the error page or
            // exit has happened.
            if (mStatus > ISplashView.Status.LOADING) {
                return@runOnUiThread
            }
            mSplashView.visibility = View.VISIBLE
            // If no loading page is attached, for example while only the launch view shows,
            // nothing is refreshed, but the container still becomes visible.
            val loadingPage = mSplashView.findViewById<View?>(R.id.tms_loading_view) as? ILoadingPage
            if (loadingPage != null) {
                loadingPage.setAppName(mInstance.getAppName() ?: "")
                loadingPage.setAppLogo(mInstance.getAppLogo() ?: "")
                loadingPage.setAppDesc(mInstance.getAppDesc() ?: "")
            }
        }
    }

    @UiThread
    override fun showLaunch() {
        runOnUiThread {
            // Only runs while status is not past LAUNCH in enum order, so a loading, error or exit
            // state is never overwritten by the blank screen.
            if (mStatus > ISplashView.Status.LAUNCH) {
                return@runOnUiThread
            }
            mStatus = ISplashView.Status.LAUNCH
            mSplashView.visibility = View.VISIBLE
            mSplashView.removeAllViews()
            // The launch screen is a plain white view that fills the container.
            val launchView = View(mInstance.getContext())
            launchView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            launchView.setBackgroundColor(Color.WHITE)
            launchView!!.id = R.id.tms_launch_view
            mSplashView.addView(launchView)
        }
    }

}
