/*
 * True only when expireAt() lies more than 60 s before the current time in milliseconds.
 */
package com.alibaba.wow.transport.util

import com.alibaba.wow.transport.api.ITransportRequest

const val expireWindowMs = 60 * 1000

fun ITransportRequest.isExpired(): Boolean {
    return expireAt() < System.currentTimeMillis() - expireWindowMs
}
