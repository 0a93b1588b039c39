/*
 * A minimal contract for adding and removing items, implemented by Event.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

interface IEvent<T> {

    fun add(item: T)

    fun remove(item: T)
}
