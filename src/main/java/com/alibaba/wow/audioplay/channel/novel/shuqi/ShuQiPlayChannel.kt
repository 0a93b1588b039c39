/*
 * Registers a router path for an NEPlayChannel bound to ChannelType.ShuQiNovel, adding no behavior
 * of its own.
 */
package com.alibaba.wow.audioplay.channel.novel.shuqi

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.audioplay.channel.ne.NEPlayChannel
import com.alibaba.wow.audioplay.data.ChannelType

@Route(path = "/audio_play/channel/ShuQiNovel")
class ShuQiPlayChannel : NEPlayChannel(ChannelType.ShuQiNovel) {
}
