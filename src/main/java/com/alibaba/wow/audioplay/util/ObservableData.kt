package com.alibaba.wow.audioplay.util

import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 可观察的数据
 */
class ObservableData<T>(private val loader: () -> ResultObservable<T>) {

    //底层的数据
    private var value: T? = null

    //观察者们
    private val observers = ConcurrentHashMap<String, (T) -> Unit>()

    private fun notifyObservers() {
        value?.let {
            observers.values.forEach { observer -> observer(it) }
        }
    }

    fun getValue(): T? = value

    fun getObservable(): ResultObservable<T> {
        // A cached value is returned without loading. Only a null value triggers reload.
        return value?.let { ResultObservable.just(it) } ?: reload()
    }

    fun addObserver(key: String, observer: (T) -> Unit) {
        observers[key] = observer
    }

    fun reload(): ResultObservable<T> {
        //加载数据
        return loader().onSuccess {
            TLog.logv("AudioPlay", "Data", "触发Observable.reload加载: ${if (it is Collection<*>) "Collection(${it.size})" else it}")
            // Goes through setValue, so observers fire only when the loaded value differs.
            setValue(it)
        }
    }

    fun removeObserver(key: String) {
        observers.remove(key)
    }

    fun setValue(value: T?) {
        // Compared with equals. Setting null clears the value without notifying anyone.
        if (this.value == value) {
            return
        }
        this.value = value
        notifyObservers()
    }
}
