/*
 * Acts as a process-wide ViewModelStoreOwner, so one BroadcastWiFiViewModel is shared until
 * clear() empties the store. The factory ignores modelClass and always builds
 * BroadcastWiFiViewModelImpl. After clear(), the next getWiFiViewModel call creates a new
 * instance.
 */
package com.alibaba.wow.broadcast.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 共享ViewModel
 */
object SharedViewModelManager : ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    // 自定义工厂
    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BroadcastWiFiViewModelImpl() as T
        }
    }

    private val viewModelProvider by lazy {
        ViewModelProvider(this, factory)
    }

    fun clear() {
        viewModelStore.clear()
    }

    fun getWiFiViewModel(): BroadcastWiFiViewModel {
        return viewModelProvider[BroadcastWiFiViewModelImpl::class.java]
    }
}
