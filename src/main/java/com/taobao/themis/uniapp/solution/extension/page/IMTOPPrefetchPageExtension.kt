/*
 * Marker interface adding nothing to IPageExtension; MTOPPrefetchPageExtension implements it.
 */
package com.taobao.themis.uniapp.solution.extension.page

import com.taobao.themis.kernel.extension.page.IPageExtension

interface IMTOPPrefetchPageExtension : IPageExtension
