package com.taobao.themis.kernel.extension.page.tab

import com.taobao.themis.kernel.extension.page.IPageExtension

/** Marks a page that is one tab of a tabbed app. */
interface ITabItemPageExtension : IPageExtension
