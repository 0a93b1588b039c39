/*
 * Supplies a fresh, empty ConcurrentHashMap from String to Boolean on every invocation.
 */
package com.alibaba.wow.oneservice.core

import java.util.concurrent.ConcurrentHashMap

internal object InitClassPathsMapFactory : () -> ConcurrentHashMap<String, Boolean> {
    override fun invoke(): ConcurrentHashMap<String, Boolean> {
        return ConcurrentHashMap<String, Boolean>()
    }
}
