/*
 * Maps ITraceAdapter calls onto android.os.Trace and ignores the argument pairs. The id hooks are
 * left empty, and nextId counts up atomically from 1.
 */
package com.taobao.themis.inside.adapter

import android.os.Trace
import com.taobao.themis.kernel.adapter.ITraceAdapter
import java.util.concurrent.atomic.AtomicInteger

class DefaultTraceAdapter : ITraceAdapter {

  private val idCounter = AtomicInteger(0)

  override fun beginSection(tag: String, arg1: Pair<String, String>?, arg2: Pair<String, String>?) {
    Trace.beginSection(tag)
  }

  /**
   * The tag is not passed on, because Trace.endSection closes the latest section begun on the same
   * thread; begin and end calls must therefore nest.
   */
  override fun endSection(tag: String) {
    Trace.endSection()
  }

  override fun onBeginSectionWithId(tag: String, id: Long) {
  }

  override fun beginAsyncSection(tag: String, uniqueId: Long, arg1: Pair<String, String>?) {
    Trace.beginAsyncSection(tag, uniqueId.toInt())
  }

  override fun endAsyncSection(tag: String, uniqueId: Long, arg1: Pair<String, String>?) {
    Trace.endAsyncSection(tag, uniqueId.toInt())
  }

  override fun onStartAsyncWithId(tag: String, id: Long) {

  }

  override fun onEndSectionWithId(tag: String, id: Long) {
  }

  override fun nextId(): Long {
    return idCounter.incrementAndGet().toLong()
  }
}
