package com.tencent.qqmusicsdk.utils

import android.os.Build
import com.tencent.qqmusicsdk.player.PlayerSpConfig

/**
 * Small helpers of the player: device ABI, safe file names and the excellent-quality setting.
 */
object Utils {

    private const val ILLEGAL_FILE_NAME_CHARS = "\\/:*?\"<>|"

    @JvmStatic
    fun is64Bit(): Boolean = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    @JvmStatic
    fun isArm64(): Boolean = Build.SUPPORTED_ABIS.any { it == "arm64-v8a" }

    /**
     * name with the characters file systems refuse replaced by '_'.
     */
    @JvmStatic
    fun getValidFileName(name: String?): String {
        if (name.isNullOrEmpty()) {
            return ""
        }
        return name.map { if (ILLEGAL_FILE_NAME_CHARS.indexOf(it) >= 0 || it < ' ') '_' else it }.joinToString("").trim()
    }

    /**
     * Whether excellent quality uses the AI (super resolution) model; on unless set off.
     */
    @JvmStatic
    fun isExcellentUseAi(): Boolean = PlayerSpConfig.getConfigBoolean("KEY_EXCELLENT_USE_AI", true)
}
