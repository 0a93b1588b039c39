/*
 * Launch task that fetches the AlbumInitializer singleton and initializes it with the non-null
 * application.
 */
package com.alibaba.wow.launcher.task.domain

import android.app.Application
import com.alibaba.wow.album.AlbumInitializer
import com.alibaba.wow.launcher.protocol.ILaunchTask

class AlbumTask : ILaunchTask {
    override fun start(application: Application) {
        AlbumInitializer.getInstance().also { it.init(application) }
    }
}
