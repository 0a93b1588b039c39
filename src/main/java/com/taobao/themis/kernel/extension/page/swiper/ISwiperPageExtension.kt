package com.taobao.themis.kernel.extension.page.swiper

import com.taobao.themis.kernel.container.ui.IPageContainer
import com.taobao.themis.kernel.extension.page.IPageExtension

/** A page that is shown in a swiper and brings its own container. */
interface ISwiperPageExtension : IPageExtension {
    fun getPageContainer(): IPageContainer
}
