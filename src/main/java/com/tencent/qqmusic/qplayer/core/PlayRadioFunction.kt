/*
 * Adapts PlayerManagerImpl.playSongs to a (PlayParam) -> Int function, returning its result
 * unchanged.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.PlayParam

internal class PlayRadioFunction(private val receiver: PlayerManagerImpl) : (PlayParam) -> Int {
    override fun invoke(playParam: PlayParam) = receiver.playSongs(playParam)
}
