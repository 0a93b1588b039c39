package com.lordaren.cyclone.builder.controller.base

/**
 * A value read and written through somewhere else (preferences, remote config, ...).
 */
interface ValueProxy<T> {
    fun get(): T

    fun set(value: T)
}
