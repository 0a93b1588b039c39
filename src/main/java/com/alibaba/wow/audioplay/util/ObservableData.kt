/*
 * Caches one value that loader fills lazily and notifies keyed observers when it changes.
 * getObservable serves the cached value, or calls reload when it is null. reload's success path
 * writes through the setter, which fires observers only for a changed, non-null value.
 */
package com.alibaba.wow.audioplay.util

import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 可观察的数据
 */
class ObservableData<T>(private val loader: () -> ResultObservable<T>) {

    //底层的数据
    var value: T? = null
        set(value) {
            // The equals comparison keeps an equal value from notifying observers a second time.
            if (field == value) {
                return
            }
            field = value
            notifyObservers()
        }

    //观察者们
    private val observers = ConcurrentHashMap<String, (T) -> Unit>()

    private fun notifyObservers() {
        // Setting the value to null stores it but notifies no one.
        value?.let {
            observers.values.forEach { observer -> observer(it) }
        }
    }

    fun getObservable(): ResultObservable<T> {
        return value?.let { ResultObservable.just(it) } ?: reload()
    }

    fun addObserver(key: String, observer: (T) -> Unit) {
        // Adding with an existing key replaces the earlier observer.
        observers[key] = observer
    }

    fun reload(): ResultObservable<T> {
        //加载数据
        return loader().onSuccess {
            TLog.logv("AudioPlay", "Data", "触发Observable.reload加载: ${if (it is Collection<*>) "Collection(${it.size})" else it}")
            // Goes through the value setter, so observers fire only when the loaded value differs.
            value = it
        }
    }

    fun removeObserver(key: String) {
        observers.remove(key)
    }
}
