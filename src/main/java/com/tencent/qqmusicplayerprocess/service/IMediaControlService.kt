/*
 * Declares media control hooks: pushing song metadata to the system, pause handling, audio focus
 * and headset queries, media button registration, and registering IPlayerProcessInterface
 * instances.
 */
package com.tencent.qqmusicplayerprocess.service

import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * @ClassName IMediaControlService
 */
interface IMediaControlService {
    fun notifyMetaChangeToSystem(songInfo: SongInfomation?)

    fun onPlayerPaused()

    fun requestFocus() : Boolean

    fun isHeadsetPluged() : Boolean

    fun registerPlayerProcessInterface(iface: IPlayerProcessInterface?)

    fun unregisterPlayerProcessInterface(iface: IPlayerProcessInterface?)

    fun registerMediaButton()

    fun register(): Boolean

}
