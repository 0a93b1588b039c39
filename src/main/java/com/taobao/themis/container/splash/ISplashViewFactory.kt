/*
 * Declares the adapter that the splash views fetch from TMSAdapterManager to build per-instance
 * title bars, loading pages and error pages. Any method may return null, and the splash views
 * shown here then log an error and stop.
 */
package com.taobao.themis.container.splash

import com.taobao.themis.container.splash.error.IErrorPage
import com.taobao.themis.container.splash.error.IErrorPageWidget
import com.taobao.themis.container.splash.loading.ILoadingPage
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.basic.TMSAdapter
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar

interface ISplashViewFactory : TMSAdapter {
    fun createTitleBar(instance: TMSInstance): ITitleBar?
    fun createLoadingPage(instance: TMSInstance): ILoadingPage?
    fun createErrorPageWidget(instance: TMSInstance): IErrorPageWidget?
    fun createErrorPage(instance: TMSInstance): IErrorPage?
}
