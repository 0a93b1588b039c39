/*
 * Lets a component receive a file id string through setFileId.
 */
package com.tencent.qqmusicsdk.player.playermanager

interface FileIdSettable {
    fun setFileId(fileId: String)
}
