/*
 * Picks the BaseMediaListener: the first provider found through ServiceLoader, or else a TV
 * listener on TV, box and large-screen platforms and MediaButtonListener elsewhere.
 */
package com.tencent.qqmusicsdk.player.listener

import android.content.Context
import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.ServiceLoader

object MediaSessionGenerate {

    fun createMediaListener(ctx: Context) : BaseMediaListener {
        val serviceLoader = ServiceLoader.load(BaseMediaListener::class.java)
        // Yields at most one provider and stops, so later providers are never instantiated; with
        // none, firstOrNull gives null.
        val serviceImpl = sequence{
            for (service in serviceLoader) {
                MLog.debug("AudioFocusListener", "[init] There is a registered custom service, executed using the custom service")
                yield(service)
                break
            }
        }.firstOrNull()
        return serviceImpl ?: if (QQMusicConfig.isTvPlatform() || QQMusicConfig.isBoxPlatform() || QQMusicConfig.isLargeScreenPlatform()) {
            MediaButtonListenerForTv(ctx)
        } else {
            MediaButtonListener(ctx)
        }
    }

}
