/*
 * Collects the mtop ability's string constants in one object so callers share the same literals.
 */
package com.alibaba.wow.ability.impl.mtop

object MtopConstants {

    const val TAG = "MtopAbility"

    const val AUTO_LOGIN_ONLY = "AUTO_LOGIN_ONLY"

    const val IS_SUPPORT_ACCOUNT_SITE = "isSupportAccountSite"

    const val REQUEST_DATA = "requestData"

    const val PREFETCH_DATA = "prefetchData"

    const val REQUEST_STREAM = "requestStream"

    const val SEND = "send"
}
