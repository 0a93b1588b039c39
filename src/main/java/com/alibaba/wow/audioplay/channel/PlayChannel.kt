package com.alibaba.wow.audioplay.channel

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.TriggerType
import com.alibaba.wow.audioplay.data.UserData
import com.alibaba.wow.audioplay.util.ResultObservable

/**
 * 音频播放通道抽象类
 *
 * <p>音频播放通道，UI （导航） -> 播放通道 -> 底层音频播放器；</p>
 * <p>有ChannelType唯一标识</p>
 * <p>有PlayModel管理音频数据</p>
 *
 * <h>使用方法：</h>
 * 1. 获取通道：AudioPlay播放器 {@link PlayController} 中提供获取播放通道的方法
 * 2. 连接通道：在播放通道中通过 <code>connector</code> 获取连接器，进行连接通道；
 * 3. 播放配置：音频模式{@link PlayMode}、音频状态{@link PlayState}、播放速度等；
 */
abstract class PlayChannel(
    source: ChannelType,
    model: PlayModel,
    private val viewModel: PlayViewModel = PlayViewModelImpl(source, model)
) :
    PlayViewModel by viewModel,
    PlayListModel by model,
    IProvider {

    /**
     * 连接器，用于连接该播放通道
     */
    abstract val connector: Connector

    /**
     * 收藏管理器
     *
     * 用于做收藏的增删
     *
     */
    abstract val favourite: PlayFavourite

    /**
     * 通道事件监听器
     */
    abstract val playEvent: PlayEvent

    /**
     * 推荐流管理器
     */
    abstract val recommend: PlayRecommend

    /**
     * 请求进度条位置
     *
     * @param progress Long
     * @return ResultObservable<Int>
     */
    abstract fun seekRelativeProgress(progress: Long): ResultObservable<Int>

    /**
     * 更新当前通道的进度
     *
     * @param progress Long
     * @return ResultObservable<Int>
     */
    abstract fun updateProgress(progress: Long): ResultObservable<Int>

    /**
     * 获取当前通道的进度
     *
     * @return ResultObservable<Long>
     */
    abstract fun getProgress(): ResultObservable<Long>

    /**
     * 获取当前通道的总时长
     *
     * @return ResultObservable<Long>
     */
    abstract fun getDuration(): ResultObservable<Long>

    /**
     * 获取当前通道的用户数据
     *
     * @return ResultObservable<UserData>
     */
    abstract fun getUserData(): ResultObservable<UserData>

    /**
     * Request to resume playing
     * @return ResultObservable<Int>
     */
    abstract fun skipToNext(): ResultObservable<Int>

    /**
     * Request the player to pause
     * @return ResultObservable<Int>
     */
    abstract fun skipToPrevious(): ResultObservable<Int>

    /**
     * Request to play next
     * @param triggerType TriggerType 触发的音频类型
     * @return ResultObservable<Int>
     */
    abstract fun playByTrigger(triggerType: TriggerType): ResultObservable<Int>

    /**
     * Request to play previous
     * @param triggerType TriggerType 触发的音频类型
     * @return ResultObservable<Int>
     */
    abstract fun pauseByTrigger(triggerType: TriggerType): ResultObservable<Int>

    /**
     * 根据参数开始播放
     *
     * @param param AudioPlayParam 音频播放参数
     * @return ResultObservable<Int>
     */
    abstract fun playWithParam(param: AudioPlayParam): ResultObservable<Int>

    /**
     * 移动进度条的位置
     *
     * @param seekPos Long
     * @return ResultObservable<Int>
     */
    abstract fun seekTo(seekPos: Long): ResultObservable<Int>

    /**
     * The result carries a PlayMode rather than an Int code like the other commands; ui and
     * showToast are passed to the implementation.
     */
    abstract fun setPlayMode(newMode: PlayMode, ui: Boolean, showToast: Boolean): ResultObservable<PlayMode>

    /**
     * Speed is a Double here, while PlayViewModel.setPlaySpeed takes a Float.
     */
    abstract fun setSpeedValue(speedValue: Double): ResultObservable<Int>

    /**
     * Only the event listener is initialised here; a subclass that overrides init must call super,
     * or playEvent.init is never called.
     */
    override fun init(context: Context?) {
        playEvent.init(context)
    }

    /**
     * PlayViewModel and PlayListModel both declare this; the view model's version updates the
     * current song or hands other ids to the model, and sends the UI event.
     */
    override fun updateFavourite(id: String, isFav: Boolean) {
        viewModel.updateFavourite(id, isFav)
    }

    /**
     * source comes from the delegated PlayViewModelImpl, so a channel prints as its ChannelType.
     */
    override fun toString(): String {
        return source.toString()
    }

}
