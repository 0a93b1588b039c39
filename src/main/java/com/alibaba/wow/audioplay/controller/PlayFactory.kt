/*
 * Builds and keeps the objects that playback runs on: one PlayPlatform per MusicType key, and
 * PlayChannel instances looked up through ARouter by ChannelType name, with the NEThird music
 * source as the fallback for anything unsupported. getChannelObservable wraps the same lookup in a
 * ResultObservable so that the QMThird channel can be gated on a login check, while the other
 * listed sources succeed at once.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWithMessage
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import java.util.concurrent.ConcurrentHashMap

/**
 * 创建工厂
 */
class PlayFactory {
    private val platforms = ConcurrentHashMap<String, PlayPlatform>()
    private val channels = ConcurrentHashMap<ChannelType, PlayChannel>()
    private val musicSource = ChannelType.NEThird                        // 默认用网易云
    private val podcastSource = ChannelType.wyybkThird                   // 默认播客源
    private val novelSource = ChannelType.ShuQiNovel                     // 默认小说源


    /**
     * return channel instance for given type
     */
    fun getChannel(source: ChannelType): PlayChannel {
        // A miss in the channels map is resolved through ARouter at "/audio_play/channel/" plus
        // the enum name, so ShuQiNovel gives "/audio_play/channel/ShuQiNovel"; a null or
        // non-PlayChannel result is logged and falls back to the music source.
        return channels[source] ?: run {
            // 先从Arouter寻找匹配的Channel
            val path = "/audio_play/channel/" + source.name
            val channel = ARouter.getInstance().build(path).navigation() as? PlayChannel
            channel ?: run {
                TLog.logw("AudioPlay", "Factory", "不支持的source: $source")
                getChannel(musicSource)
            }
        }
    }

    /**
     * return player for given type, singleton for each type
     */
    fun getPlatform(platformType: MusicType): PlayPlatform {
        val key = platformType.type
        // This is check-then-putIfAbsent: two racing callers may each build a PlayPlatform, but
        // putIfAbsent hands the already stored one to the loser, so all callers share one instance
        // per type string.
        return platforms[key] ?: PlayPlatform(platformType, this).let {
            platforms.putIfAbsent(key, it) ?: it
        }
    }

    /**
     * 根据MusicType获取默认Channel
     */
    fun getChannelForType(type: MusicType): PlayChannel {
        return when (type) {
            MusicType.MUSIC -> getChannel(musicSource)
            MusicType.PROGRAM -> getChannel(podcastSource)
            MusicType.NOVEL -> getChannel(novelSource)
            else -> {
                TLog.logw("AudioPlay", "Factory", "不支持的MusicType:$type")
                getChannel(musicSource)
            }
        }
    }

    /**
     * 因为QQ音乐需要登录, 所以所有的成功的回调都返回ResultObservable<PlayChannel>
     */
    fun getChannelObservable(source: ChannelType): ResultObservable<PlayChannel> {
        return when (source) {
            ChannelType.QMThird -> { obtainQqMusicChannel() }
            ChannelType.NEThird,
            ChannelType.wyybkThird,
            ChannelType.wangyiyunyinleboke148001audio,        // 网易云音乐播客
            ChannelType.ShuQiNovel
            -> {
                ResultObservable.just(getChannel(source))
            }
            else -> {

                // Any other source, including one with no saved history, asks the music platform
                // for its main library source and resolves that, still routing QMThird through the
                // login check.
                TLog.logw("AudioPlay", "Factory", "没有上一次Source, 使用主曲库")
                PlayController.getInstance().getMusicPlatform().getSourceObservable().flatMapResult {
                    // 根据platform获取到需要的Channel
                    if (it.isQMThird()) {
                        obtainQqMusicChannel()
                    } else {
                        ResultObservable.just(this.getChannel(it))
                    }
                }
            }
        }
    }

    private fun obtainQqMusicChannel(): ResultObservable<PlayChannel> {
        return ResultObservable.create { emitter ->
            if (Global.getLoginModuleApi().isLoggedIn()) {
                QMSDKUtils.syncLoginInfo()
                emitter.succeed(getChannel(ChannelType.QMThird))
            } else {
                emitter.failWithMessage(StringResUtils.getString(R.string.login_qm_tip))
            }
        }
    }
}
