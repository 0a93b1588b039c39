/*
 * Play model for the QQ Music SDK channel: reads play mode, play state, login state, nickname and
 * the current song from the SDK's player and open APIs and wraps them in ResultObservable.
 * Playlist behaviour comes from QMSDKPlayList, and PlayRepository calls are delegated to a
 * key-value repository for ChannelType.QMThird. To find the current song, it first looks for the
 * matching entry in the playlist and otherwise converts the SDK song info.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.channel.PlayKVRepository
import com.alibaba.wow.audioplay.channel.PlayModel
import com.alibaba.wow.audioplay.channel.PlayRepository
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKError
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.LoginState
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.data.UserData
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWith
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK

/**
 * QQ音乐 SDK 渠道的播放模型
 */
class QMSDKPlayModel(
    val dataFetcher: QMSDKDataFetcher = QMSDKDataFetcher(),
    private val repository: PlayKVRepository = PlayKVRepository(ChannelType.QMThird)
) : QMSDKPlayList(dataFetcher, repository), PlayModel, PlayRepository by repository {

    override fun getPlayModeData(): ResultObservable<PlayMode> =
        ResultObservable.create { emitter ->
            val playMode = OpenApiSDK.getPlayerApi().getPlayMode()
            // The raw playMode from the player API is only logged; the returned mode comes from
            // QMSDKUtils.getPlayMode().
            val mode = QMSDKUtils.getPlayMode()
            TLog.logd("AudioPlay", "Mode", "QM播放模式: ${mode.title}($playMode)")
            emitter(Result.success(mode))
        }

    /**
     * The state is read when this method is called and returned as an already-successful result.
     */
    override fun getPlayStateData(): ResultObservable<PlayState> {
            val state = OpenApiSDK.getPlayerApi().getPlayState()
            val translate = QMSDKUtils.toPlayState(state)
            TLog.logv("AudioPlay", "State", "QM播放状态: ${translate.title}(${state})")
            return ResultObservable.success(translate)
        }

    /**
     * 查询用户登录信息
     */
    val loginState: LoginState
        get() = LoginState.valueOf(Global.getLoginModuleApi().isLoggedIn())

    /**
     * 查询用户昵称与登录状态
     */
    val userData: ResultObservable<UserData>
        get() = ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchUserInfo(
                {
                    // The callback always emits success: with no data the name is empty, and the
                    // login flag is read from the login module at callback time.
                    val name = it.data?.nickName ?: ""
                    emitter.succeed(UserData(loginState.isLogged, name))
                }
            )
        }
    override fun getCurrentMusicData(): ResultObservable<MusicData> =
        ResultObservable.create { emitter ->
            val songInfo = OpenApiSDK.getPlayerApi().getCurrentSongInfo()
            // With no current song it reports false and fails with NO_MEDIA, stopping before any
            // lookup.
            if (songInfo == null) {
                TLog.logv("AudioPlay", "QMSDK", "当前没有正在播放的歌曲")
                AudioSLSLogUtils.reportQMCurrentResult(false)
                // 当前没有正在播放的歌曲
                emitter.failWith(QMSDKError.NO_MEDIA.exception())
                return@create
            }
            AudioSLSLogUtils.reportQMCurrentResult(true)
            TLog.logi("AudioPlay", "QMSDK", "获取到当前播放歌曲信息：$songInfo")
            // If the song is not found in the inherited playlist, it is converted from the SDK
            // info using the current play mode value.
            var music = findMusicBySong(songInfo)
            if (music == null) {
                // 不在播放列表中时，直接由歌曲信息转换
                music = QMSDKUtils.toMusicData(songInfo, QMSDKUtils.getPlayMode().value)
            }
            emitter.succeed(music)
        }

    override fun saveMusic(music: MusicData?) {
        // A null music is ignored, so nothing is written.
        if (music != null) {
            updateMusic(music)
        }
    }

}
