package com.tencent.qqmusic.openapisdk.core.player.musictherapy

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem

/**
 * @Description 音乐疗愈会接口
 */
interface MusicTherapyApi {

    /**
     * 检查疗愈状态。
     * 调用方可以使用该接口主动查询。
     *
     * @param callback 状态返回回调
     */
    @Throws(NoImplFoundException::class)
    fun queryStatus(callback: (MusicTherapyStatus) -> Unit)

    /**
     * 获取舒压疗愈列表
     */
    fun fetchTherapyList(callback: (MusicTherapyListData) -> Unit)

    /**
     * 设置疗愈状态回调
     *
     * @param listener 监听将被缓存, 在调用 [onDestroy] 时将一起销毁。
     */
    fun setStateListener(listener: OnMusicTherapyStateListener?)

    /**
     * 应用疗愈参数
     */
    fun applyParam(param: MusicTherapyParam): MusicTherapyStatus

    /**
     * 播放疗愈。
     * 该方法会被异步调度到主线程执行，为了处理方便，[callback] 并不会跟随着调度到主线
     * 程，需调用方自行处理线程切换。
     *
     * @param therapyItem 舒压疗愈项。
     * @param param       控制参数。
     * @param callback    创建状态的回调。回调的 [MusicTherapyStatus] 会使用统一规则定义的状态码。
     *                    该回调体内仅有播放的创建/校验结果的状态，若要结果播放器的自身播放中断（除了切歌，
     *                    应当[正常停止]（#stop）外）等状态，需由实现类自行定义状态码。
     */
    @Throws(NoImplFoundException::class)
    fun playTherapy(
        therapyItem: TherapyItem,
        param: MusicTherapyParam,
        callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit
    )

    /**
     * 仅准备疗愈资源，不播放。
     */
    @Throws(NoImplFoundException::class)
    fun prepareTherapy(
        therapyItem: TherapyItem,
        param: MusicTherapyParam,
        callback: (Pair<MusicTherapyStatus, String?>) -> Unit
    )

    /**
     * 获取当前播放参数
     *
     * 如果没有则返回默认参数
     */
    fun getPlayParam(): MusicTherapyParam

    /**
     * 检查登录状态（在 [playTherapy] 时已检查，默认不需要调）。
     * 当所需刷新登录态且上层处理完毕后也需调用该方法继续。
     *
     * @param callback 检查符合用户调用条件的结果。true 表示符合和允许继续，false 表示不符合
     *                 和不允许调用
     */
    @Throws(NoImplFoundException::class)
    fun checkLoginState(callback: (Boolean) -> Unit)

    /**
     * 获取当前播放状态。结果待定。
     */
    fun getPlayState(): Int

    /**
     * 获取当前的疗愈。
     */
    fun getCurrentTherapyItem(): TherapyItem?

    /**
     * 获取当前的疗愈信息。
     */
    fun getCurrentTherapyInfo(): TherapyInfo?

    /**
     * 将用户的音量设置在对应频道，立即生效。
     *
     * @param channel 音频频率列表中的频率。
     * @param volume  音量值。
     */
    fun setChannelVolume(channel: Int, volume: Float)

    /**
     * 获取设定的音量数组
     *
     * @param therapyItem 目标疗愈
     */
    fun getVolumeArray(therapyItem: TherapyItem): FloatArray

    /**
     * 暂停播放。
     */
    fun pause(): MusicTherapyStatus

    /**
     * 恢复播放。
     */
    fun resume(): MusicTherapyStatus

    /**
     * 停止当前疗愈，并完全销毁该疗愈相关内容。
     */
    fun stop()

    /**
     * 销毁所有资源。
     */
    fun onDestroy()
}
