/*
 * Wraps a value so getContentIfNotHandled returns it only once, then null; getContent always
 * returns it.
 */
package com.alibaba.wow.ability.impl.photo.media.viewmodel

class Event<out T>(private val content: T) {

    var handled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (handled) null else content.also { handled = true }
    }

    fun getContent(): T {
        return content
    }
}
