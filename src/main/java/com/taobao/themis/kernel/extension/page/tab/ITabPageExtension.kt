package com.taobao.themis.kernel.extension.page.tab

import com.taobao.themis.kernel.extension.page.IPageExtension

/** Marks the page that holds the tab bar of a tabbed app. */
interface ITabPageExtension : IPageExtension
