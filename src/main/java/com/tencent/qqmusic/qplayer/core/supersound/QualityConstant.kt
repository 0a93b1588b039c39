package com.tencent.qqmusic.qplayer.core.supersound

/** Names shared by the quality managers. */
object QualityConstant {
    /** Folder, under the app's files folder, of the player-theme effect (.aep) files. */
    const val PLAYER_THEME_EFFECT_FILE_PATH_AEP = "player_theme_effect/aep"
}

/** The app's files folder. */
val VAR_APP_FILES_PATH: String
    get() = com.tencent.qqmusic.innovation.common.util.UtilContext.getApp().filesDir.absolutePath
