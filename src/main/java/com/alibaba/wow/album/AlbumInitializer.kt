/*
 * Holds one lazily created AlbumInitializer whose init sets up, in order, the decode report, the
 * algorithm plugin, the process state service, the super-resolution registration and cloud
 * storage.
 */
package com.alibaba.wow.album

import android.app.Application
import android.content.Context

import com.alibaba.wow.album.oneservice.AlbumAlgoOneServicePlugin
import com.alibaba.wow.album.process.DecodeAbilityReport
import com.alibaba.wow.album.process.ProcessStateService
import com.alibaba.wow.album.super_resolution.SuperResolutionAccsManager
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.cloudstorage.CloudStorageInitializer
import com.alibaba.wow.oneservice.core.OneServiceProvider

class AlbumInitializer private constructor() {
    /**
     * init keeps no flag of its own, so each call repeats every step.
     */
    fun init(context: Context) {
        LogUtils.d("ALBUM_PROCESS", "init()")
        // referencing the object triggers its initialization
        DecodeAbilityReport
        LogUtils.d("ALBUM_PROCESS", "init DecodeAbility")
        OneServiceProvider.registerPlugin(
            AlbumAlgoOneServicePlugin::class.java
        )
        ProcessStateService.getInstance().initialize()
        SuperResolutionAccsManager.register()
        // Cloud backup of the album's media starts with the album.
        CloudStorageInitializer.initialize(context.applicationContext as? Application)
    }

    companion object {
        @Volatile
        private var cachedInstance: AlbumInitializer? = null

        @JvmStatic
        fun getInstance(): AlbumInitializer {
                // Double-checked locking: the volatile read skips the lock once set, and the
                // re-check inside synchronized keeps two threads from each creating an instance.
                var initializer = cachedInstance
                if (initializer == null) {
                    initializer = synchronized(this) {
                        cachedInstance ?: AlbumInitializer().also { cachedInstance = it }
                    }
                }
                return initializer
            }
    }
}
