/*
 * Runs a splash container that reacts only to exit and launch-error events; the launch, loading
 * and loading-info calls do nothing. mStatus holds the current state and starts at LAUNCH. exit
 * hides mSplashView and moves to EXIT. onLaunchError clears the container, asks the registered
 * ISplashViewFactory for an error page and a title bar, and adds them. Each view change runs
 * inside runOnUiThread.
 */
package com.taobao.themis.container.splash

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.themis.container.R
import androidx.annotation.UiThread
import com.taobao.themis.container.splash.entity.ErrorInfo
import com.taobao.themis.kernel.TMSError
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.basic.TMSLogger
import com.taobao.themis.kernel.container.Window
import com.taobao.themis.kernel.container.ui.splash.ISplashView
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.utils.runOnUiThread

class DefaultSplashView(
    private val mInstance: TMSInstance,
    private val mSplashView: ViewGroup
) : ISplashView {

    companion object {
        private const val TAG = "DefaultSplashView"
    }

    /**
     * Reports the last status set by exit or onLaunchError, or LAUNCH if neither has run.
     */
    override fun getStatus(): ISplashView.Status {
        return mStatus
    }

    @UiThread
    override fun exit() {
        // GONE, rather than INVISIBLE, means the hidden container takes no layout space.
        runOnUiThread {
            mSplashView.visibility = View.GONE
            mStatus = ISplashView.Status.EXIT
        }
    }

    private var mStatus: ISplashView.Status = ISplashView.Status.LAUNCH

    @UiThread
    override fun onLaunchError(error: TMSError, extras: Map<String, String>?) {
        runOnUiThread {
            // the error page is shown only once
            if (mStatus == ISplashView.Status.ERROR) {
                return@runOnUiThread
            }

            // Status becomes ERROR before the page is built, so a second error is ignored even
            // when page creation below fails.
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
            // Only a FrameLayout root is stretched and attached; a page whose view is another type
            // is not added, yet showError below still runs on it.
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
            // Null or whitespace-only titles and subtitles leave those ErrorInfo fields unset.
            if (!error.errorTitle.isNullOrBlank()) {
                errorInfo.errorTitle = error.errorTitle
            }
            if (!error.errorSubTitle.isNullOrBlank()) {
                errorInfo.errorSubTitle = error.errorSubTitle
            }
            // removeAllViews above dropped any earlier title bar, so the lookup below only finds
            // one that the error page itself contains, which then stops a second one being added.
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
            // The title bar is set to the dark theme over the error page.
            titleBar.setStyle(Window.Theme.DARK)
            val titleBarView = titleBar.contentView
            titleBarView?.id = R.id.tms_loading_title_bar
            (mSplashView as ViewGroup).addView(titleBarView)
        }
    }

    /**
     * Returning false leaves back-press handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    @UiThread
    override fun showLoading() {
        // do nothing
    }

    @UiThread
    override fun updateLoadingInfo() {
        // do nothing
    }

    @UiThread
    override fun showLaunch() {
        // do nothing
    }

}
