package com.taobao.android.abilityidl.ability

/**
 * Event data of an ability callback (serialized to the caller as JSON).
 */
class TradeHybridSuccessResult
