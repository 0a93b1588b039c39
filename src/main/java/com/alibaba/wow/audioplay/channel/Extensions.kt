/*
 * Shortcut extensions that look up a channel through the PlayController singleton, plus checks
 * that compare a raw integer type code with a ChannelType value.
 */
package com.alibaba.wow.audioplay.channel

import android.content.Context
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.util.ResultObservable

const val TAG = "AudioPlay"

fun ChannelType.toPlayChannel() = PlayController.getInstance().getChannelFor(this)

/**
 * Looks up the channel the same way as toPlayChannel, but returns its connector's connect result
 * instead of the channel itself.
 */
fun ChannelType.connectChannel(context: Context): ResultObservable<PlayChannel> {
    val channel = PlayController.getInstance().getChannelFor(this)
    return channel.connector.connect(context)
}

/**
 * 是否是书旗小说
 * @receiver Int
 * @return Boolean
 */
fun Int.isShuQiNovelType() = this == ChannelType.ShuQiNovel.value

/**
 * 是否是网易云素人
 * @receiver Int
 * @return Boolean
 */
fun Int.isWangyiyunAudioType() = this == ChannelType.wangyiyunyinleboke148001audio.value

/**
 * True only for the wyybkThird value, which is a separate type from the wangyiyun audio check
 * above.
 */
fun Int.isWyybkThirdType() = this == ChannelType.wyybkThird.value
