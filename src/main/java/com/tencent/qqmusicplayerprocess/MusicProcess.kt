package com.tencent.qqmusicplayerprocess

import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

/**
 * Entry to the player process: the bound player service, or null while it is not connected.
 */
object MusicProcess {

    @JvmStatic
    fun getPlayerService(): IQQPlayerServiceNew? = QQMusicServiceHelper.sService
}
