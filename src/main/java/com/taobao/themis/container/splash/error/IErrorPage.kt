package com.taobao.themis.container.splash.error

import android.view.View
import com.taobao.themis.container.splash.entity.ErrorInfo
import com.taobao.themis.kernel.TMSInstance

/** A full error page of an instance that failed to launch. */
interface IErrorPage {
    val view: View?
    fun showError(errorInfo: ErrorInfo, instance: TMSInstance, widget: IErrorPageWidget?)
}
