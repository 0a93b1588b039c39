/*
 * Lazily computes a value once under double-checked locking, and lets a property setter replace it
 * at any time; an assignment before the first read means the initializer never runs.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import kotlin.Lazy
import kotlin.reflect.KProperty

// 可被重新赋值的 Lazy 委托
class LazyMutable<T>(private var initializer: (() -> T)?) : Lazy<T> {
  /**
   * Sentinel for not yet computed, so a null T can still be cached.
   */
  private object UNINITIALIZED_VALUE

  @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    return value
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    synchronized(this) {
      cachedValue = value
      initializer = null
    }
  }

  override val value: T
    get() {
      val _v1 = cachedValue
      if (_v1 != UNINITIALIZED_VALUE) {
        @Suppress("UNCHECKED_CAST") return _v1 as T
      }

      return synchronized(this) {
        val _v2 = cachedValue
        // Re-read under the lock, because another thread may have initialized the value between
        // the unlocked check and here.
        if (_v2 != UNINITIALIZED_VALUE) {
          @Suppress("UNCHECKED_CAST")
          _v2 as T
        } else {
          val typedValue = initializer!!()
          cachedValue = typedValue
          initializer = null
          typedValue
        }
      }
    }

  override fun isInitialized(): Boolean = cachedValue != UNINITIALIZED_VALUE
}
