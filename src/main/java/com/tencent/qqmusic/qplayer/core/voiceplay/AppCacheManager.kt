package com.tencent.qqmusic.qplayer.core.voiceplay

import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.io.File

/** Folders of the app's cache used by the voice players. */
object AppCacheManager {

    /** The named folder for voice files under the app's cache folder, created when missing. */
    fun getVoiceDirectory(name: String): File {
        val dir = File(UtilContext.getApp().cacheDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
