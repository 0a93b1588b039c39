/*
 * Read-only delegate that calls initializer on each read until it yields a value the validator
 * accepts, then caches it. Rejected values and exceptions return defaultValue without caching it,
 * so the next read tries again.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

open class ValidValueDelegate<T>(
    private val defaultValue: T,
    private val validator: ((T) -> Boolean)?,
    private val initializer: () -> T
) : ReadOnlyProperty<Any, T> {
    private var cachedValue: T? = null

    /**
     * Synchronized on the delegate, so initializer runs under its lock and concurrent reads wait.
     */
    @Synchronized
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        cachedValue?.let { return it }

        return try {
            val fetched = initializer()
            if (validator == null) {
                cachedValue = fetched
                fetched
            } else if (validator.invoke(fetched)) {
                cachedValue = fetched
                fetched
            } else {
                defaultValue
            }
        } catch (ret: Exception) {
            defaultValue
        }
    }
}
