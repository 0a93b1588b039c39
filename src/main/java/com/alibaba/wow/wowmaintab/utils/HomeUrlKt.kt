/*
 * Extension shorthand that lets callers write urlType.getUrl() instead of HomeUrl.getUrl(urlType).
 */
package com.alibaba.wow.wowmaintab.utils

fun UrlTypeEnum.getUrl(): String = HomeUrl.getUrl(this)
