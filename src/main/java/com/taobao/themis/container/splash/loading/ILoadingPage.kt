package com.taobao.themis.container.splash.loading

/** The loading page: the app's name, logo and description while it starts. */
interface ILoadingPage {
    fun setAppName(name: String)
    fun setAppLogo(logo: String)
    fun setAppDesc(desc: String)
}
