package com.taobao.themis.container.splash.error

import android.view.View

/** An extra part an error page may show, e.g. a retry button. */
interface IErrorPageWidget {
    val view: View?
}
