/*
 * A HashMap that calls onChanged on each registered observer, in registration order, after put,
 * remove, clear and putAll, without saying what changed.
 */
package com.tencent.qqmusiccommon.util

class ObservableHasMap<K, V> : HashMap<K, V>() {
    private val mObserverList = arrayListOf<MapObserver>()

    /**
     * Both register methods return the map for chaining. An observer added twice is notified
     * twice, and removeObserver drops one occurrence.
     */
    fun addObserver(mMapObserver: MapObserver): ObservableHasMap<K, V> {
        mObserverList.add(mMapObserver)
        return this
    }

    fun removeObserver(mMapObserver: MapObserver): ObservableHasMap<K, V> {
        mObserverList.remove(mMapObserver)
        return this
    }

    override fun put(key: K, value: V): V? {
        return super.put(key, value).also {
            for (observer in mObserverList) {
                observer.onChanged()
            }
        }
    }

    override fun remove(key: K): V? {
        // Observers are notified even when the key was absent and nothing changed.
        return super.remove(key).also {
            for (observer in mObserverList) {
                observer.onChanged()
            }
        }
    }

    override fun clear() {
        super.clear()
        for (observer in mObserverList) {
            observer.onChanged()
        }
    }

    override fun putAll(from: Map<out K, V>) {
        super.putAll(from)
        for (observer in mObserverList) {
            observer.onChanged()
        }
    }

    interface MapObserver {
        fun onChanged(){}
    }
}
