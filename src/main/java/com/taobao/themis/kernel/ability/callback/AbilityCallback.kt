package com.taobao.themis.kernel.ability.callback

/** Hands an ability's response back to the page; keepAlive leaves the callback usable again. */
interface AbilityCallback {
    fun sendResponse(response: AbilityResponse, keepAlive: Boolean)
}
