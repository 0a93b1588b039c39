/*
 * Pairs an adapter row type tag with its optional payload data.
 */
package com.alibaba.wow.navigate.ui.paging

data class PagingItemDataWrapper<T>(val type: Int, val data: T?)
