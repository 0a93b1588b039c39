/*
 * Supplies no custom splash views, since every factory method returns null for any instance.
 * Because the class is open, a subclass can override single methods to supply an error page,
 * widget, loading page or title bar.
 */
package com.taobao.themis.inside.adapter

import com.taobao.themis.container.splash.ISplashViewFactory
import com.taobao.themis.container.splash.error.IErrorPage
import com.taobao.themis.container.splash.error.IErrorPageWidget
import com.taobao.themis.container.splash.loading.ILoadingPage
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.container.ui.titlebar.ITitleBar

open class DefaultSplashViewFactory : ISplashViewFactory {

  override fun createErrorPageWidget(instance: TMSInstance): IErrorPageWidget? {
    return null
  }

  override fun createErrorPage(instance: TMSInstance): IErrorPage? {
    return null
  }

  override fun createLoadingPage(instance: TMSInstance): ILoadingPage? {
    return null
  }

  override fun createTitleBar(instance: TMSInstance): ITitleBar? {
    return null
  }


}
