/*
 * Failure reason sent under event onFail; errorMsg is null unless set.
 */
package com.taobao.android.abilityidl.ability

/**
 * navigator.openExternalURL 失败原因
 */
class NavigatorFailureResult() {
    @JvmField
    var errorMsg: String? = null
}
