/*
 * Carries what a download proxy reported when playback through it failed: the result state, error
 * code, P2P flags and extra text, which also serves as the exception message.
 */
package com.tencent.qqmusicsdk.player.playermanager.exceptions

class TPDownloadProxyPlayException(
    val resultState: Int,
    val errorCode: Int,
    val p2pDownloadFailed: Boolean,
    val p2pDownloadFinished: Boolean,
    val extInfo: String?
) : Exception(extInfo) {
    override fun toString(): String {
        return "TPDownloadProxyPlayException resultState = $resultState errorCode = $errorCode p2pDownloadFailed = $p2pDownloadFailed extInfo = $extInfo"
    }
}
