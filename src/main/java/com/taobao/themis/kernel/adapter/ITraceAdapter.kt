/*
 * Host tracing hooks for the container: synchronous sections opened and closed by tag, async
 * sections matched by tag and unique id, optional key-value pairs as arguments, and a source of
 * new ids.
 */
package com.taobao.themis.kernel.adapter

import com.taobao.themis.kernel.basic.TMSAdapter

/** Trace sections around the container's work. */
interface ITraceAdapter : TMSAdapter {
    fun beginSection(tag: String, arg1: Pair<String, String>?, arg2: Pair<String, String>?)
    fun endSection(tag: String)
    fun onBeginSectionWithId(tag: String, id: Long)
    fun beginAsyncSection(tag: String, uniqueId: Long, arg1: Pair<String, String>?)
    fun endAsyncSection(tag: String, uniqueId: Long, arg1: Pair<String, String>?)
    fun onStartAsyncWithId(tag: String, id: Long)
    fun onEndSectionWithId(tag: String, id: Long)
    fun nextId(): Long
}
