/*
 * Hands application startup to the shared CloudStorageManager instance by calling initModule.
 */
package com.alibaba.wow.cloudstorage

import android.app.Application

object CloudStorageInitializer {
    private val TAG = "CloudStorageInitializer"

    /**
     * A null application is passed through unchanged, without any check here.
     */
    fun initialize(application: Application?) {
        CloudStorageManager.instance.initModule(application)
    }
}
