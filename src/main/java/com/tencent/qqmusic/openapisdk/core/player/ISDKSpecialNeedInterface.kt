/*
 * An open base class whose hooks let the app supply a notification, an audio focus listener, a
 * metadata source, a function config and an AudioTrack. Any hook that is not overridden returns
 * null or a default object.
 */
package com.tencent.qqmusic.openapisdk.core.player

import android.app.Notification
import android.media.AudioTrack
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * SDK 通过 #createNotification(info:SongInfo) 从APP获取用来创建前台服务的Notification。
 *
 * SDK 通过 #getAudioFocusChangeListener 从APP获取 IAudioFocusChangeListener，用来自定义切换AudioFocus后的行为。
 *
 * SDK 通过 #getMetaDataInterface() 从APP获取 IMediaMetaDataInterface。
 */
open class ISDKSpecialNeedInterface{

    open fun createNotification(info: SongInfo?): Notification?{
        return null
    }

    open fun getAudioFocusChangeListener() : IAudioFocusChangeListener? {
        return null
    }

    open fun getMetaDataInterface(): IMediaMetaDataInterface? {
        // Unlike the nullable hooks, this default returns a metadata implementation instead of
        // null, so a metadata source exists even without an override.
        return DefaultMetaDataInterfaceImpl()
    }

    open fun getFunctionConfigParam(): PlayerModuleFunctionConfigParam {
        // A newly constructed default config is returned on every call.
        return PlayerModuleFunctionConfigParam()
    }

    /**
     * 供APP自定义创建AudioTrack，默认返回 null
     */
    open fun createAudioTrack(
        sampleRateInHz: Int,
        channelCount: Int,
        encoding: Int,
        bufferSize: Int,
        mode: Int,
        streamType: Int,
        sessionId: Int
    ): AudioTrack? {
        return null
    }
}
