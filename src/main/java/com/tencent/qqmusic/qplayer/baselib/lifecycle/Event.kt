/*
 * A listener list that ignores duplicates, judged by equals. It is backed by a copy-on-write list,
 * so forEach, map and useItems iterate over a snapshot, and callbacks may add or remove items
 * without breaking the loop.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

open class Event<T> : IEvent<T> {

    private val listeners = CopyOnWriteArrayList<T>()

    override fun add(item: T) {
        if (listeners.contains(item)) return
        listeners.add(item)
    }

    override fun remove(item: T) {
        listeners.remove(item)
    }

    fun clear() {
        listeners.clear()
    }

    fun <R> useItems(action: (List<T>) -> R): R {
        return action(listeners)
    }

    fun forEach(block: (T) -> Unit) {
        listeners.forEach(block)
    }

    fun <V> map(block: (T) -> V): List<V> {
        return listeners.map(block)
    }
}
