/*
 * Parses the navigation parameters shared by openURL, replace and openExternalURL; url is
 * mandatory and everything else optional.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * navigator.openURL / openExternalURL / replace 入参
 */
class NavigatorOpenURLParams() {
    @JvmField
    var url: String = ""
    @JvmField
    var urlParams: Map<String, Any?>? = null
    @JvmField
    var elementRect: Map<String, Any?>? = null
    @JvmField
    var elementID: String? = null
    @JvmField
    var animated: Boolean = true

    constructor(data: Map<String, Any?>?) : this() {
        // A null url throws here, and the wrappers turn that into an invalid-parameter error.
        url = MegaUtils.getString(data, "url", null) ?: throw RuntimeException("url 参数必传！")
        urlParams = MegaUtils.v(data, "urlParams")
        elementRect = MegaUtils.v(data, "elementRect")
        elementID = MegaUtils.getString(data, "elementID", null)
        // Non-Boolean animated values, including strings, fall back to true.
        animated = (data?.get("animated") as? Boolean) ?: true
    }
}
