/*
 * Keeps one local disabled flag and forwards all other P2P queries and settings to
 * AudioStreamP2PController. isP2PAvailable allows P2P only when the controller's canUseP2P agrees
 * and the local flag is clear. enableWithType reports a decode error and sets that flag, while
 * setDisabled and setDisabledGlobal set or clear it. getP2PStatus turns controller state into the
 * codes 0, -1 and 2, and handleState acts on the same codes.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.config.FileConfig
import com.tencent.qqmusicsdk.player.playermanager.EncryptFileUtil
import com.tencent.qqmusicsdk.protocol.SongInfomation
import kotlin.jvm.JvmStatic

/**
 * P2P配置类，管理P2P功能的启用状态和配置
 */
object P2PConfig {

    private const val TAG = "P2PConfig"
    
    private var disabled: Boolean = false

    /**
     * 处理P2P状态
     */
    fun handleState(p2pStatus: Int = 0) {
        // Code 2 forces the TP2P downloader, and only while P2P is available. Code -1 turns the
        // controller off. Any other code, including the default 0, changes nothing.
        when (p2pStatus) {
            2 -> {
                // P2P可用，设置为P2P下载
                if (isP2PAvailable()) {
                    AudioStreamP2PController.setForceP2pDownloadProxyType(QMP2PDownloaderType.TP2P)
                }
            }
            -1 -> {
                // P2P被禁用
                AudioStreamP2PController.setP2PEnabled(false)
            }
            else -> {
            }
        }
    }

    @JvmStatic
    fun hasLocalFile(songinfo: SongInfomation): Boolean {
        // A null path returns false without calling either check; otherwise one positive check is
        // enough.
        return songinfo.filePath != null && 
               (FileConfig.isEncryptedMusicFile(songinfo.filePath) || 
                EncryptFileUtil.isEncrypted(songinfo.filePath))
    }

    /**
     * 检查P2P是否启用
     */
    @JvmStatic
    fun isP2PAvailable(): Boolean {
        // Once the local flag is set, this stays false whatever the controller says, until a
        // setter clears the flag again.
        return AudioStreamP2PController.canUseP2P() && !disabled
    }

    /**
     * 获取P2P状态
     */
    fun getP2PStatus(): Int {
        return with(AudioStreamP2PController) {
            // A missing application config gives 0 before canUseP2P is consulted, and the local
            // disabled flag never affects the code.
            when {
                applicationConfig == null -> 0
                !canUseP2P() -> -1
                else -> 2
            }
        }
    }

    /**
     * 获取最大存储大小
     */
    fun getTaskValue(): Long {
        return AudioStreamP2PController.maxStorageSize
    }

    /**
     * 上报P2P播放解码错误，并禁用P2P
     */
    fun enableWithType(type: Int) {
        AudioStreamP2PController.onP2PPlayDecodeError(type)
        // After the report, isP2PAvailable returns false for every later call until the flag is
        // cleared.
        disabled = true
    }

    /**
     * 设置控制器启用状态
     */
    fun setControllerEnabled(enabled: Boolean) {
        AudioStreamP2PController.setP2PEnabled(enabled)
    }

    /**
     * 检查格式是否支持
     */
    fun isFormatSupported(format: String): Boolean {
        // A null config or a null ban list gives false, and an empty ban list gives true. For
        // example, a ban list of ["FLAC"] makes "flac" unsupported, because the match ignores
        // case.
        return AudioStreamP2PController.applicationConfig?.p2pBanList?.none {
            it.equals(format, ignoreCase = true)
        } ?: false
    }

    fun isControllerReady(): Boolean {
        return AudioStreamP2PController.isPreloadForced()
    }

    /**
     * 获取HTTP预加载时长（秒）
     */
    private fun getPreloadHttpDownloadSecond(): Int {
        return AudioStreamP2PController.preloadHttpDownloadSecond
    }

    /**
     * 获取P2P预加载时长（秒）
     */
    private fun getPreloadP2PDownloadSecond(): Int {
        return AudioStreamP2PController.preloadP2PDownloadSecond
    }

    /**
     * 检查全局禁用状态
     */
    fun isDisabled(): Boolean = disabled

    /**
     * 设置全局禁用状态
     */
    @JvmStatic
    fun setDisabledGlobal(value: Boolean) {
        // Writes the same flag as setDisabled; @JvmStatic only lets Java callers reach it as a
        // static method.
        disabled = value
    }

    /**
     * 设置全局禁用状态
     */
    fun setDisabled(value: Boolean) {
        disabled = value
    }

    /**
     * 配置P2P参数
     */
    fun configure(
        config4Application: String,
        config4Upload: String,
        bonusConfig: String?

    ) {
        // The nullable bonusConfig is passed on unchanged.
        AudioStreamP2PController.updateP2PConfigFromServer(config4Application, config4Upload, bonusConfig)
    }
}
