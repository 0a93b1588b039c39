/*
 * Registers an NEPlayChannel for the wyybkThird source under a fixed ARouter path.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.audioplay.data.ChannelType

@Route(path = "/audio_play/channel/wyybkThird")
class NEPodcastChannel : NEPlayChannel(ChannelType.wyybkThird)
