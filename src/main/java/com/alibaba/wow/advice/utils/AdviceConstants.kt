/*
 * Holds the map keys under which the proxies and AdviceWrapper store tags, callers, method names
 * and counters.
 */
package com.alibaba.wow.advice.utils

object AdviceConstants {

    const val TAG_KEY = "tag"

    const val CALLER_KEY = "caller"

    const val METHOD_NAME_KEY = "methodName"

    const val PARAMS_KEY = "params"

    const val REQUEST_CHAIN_KEY = "requestChain"

    const val INVOKE_COUNT_KEY = "invokeCount"

}
