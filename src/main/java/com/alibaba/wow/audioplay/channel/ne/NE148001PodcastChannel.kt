/*
 * Registers a router path for a play channel that keeps all NEPlayChannel behavior but passes its
 * own ChannelType.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.audioplay.data.ChannelType

@Route(path = "/audio_play/channel/wangyiyunyinleboke148001audio")
class NE148001PodcastChannel:NEPlayChannel(ChannelType.wangyiyunyinleboke148001audio)
