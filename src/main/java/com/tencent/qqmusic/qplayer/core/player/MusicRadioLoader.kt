/*
 * Fetches batches of radio songs through the open API on a background job and hands them back on
 * the main thread. setOnSuccessCallback cancels any running load and starts a fresh one.
 * setOnFailureCallback starts a load only when isLoaded reports that playback is near the end of
 * the queue. Both go through startLoad, which marks state as Loading, makes up to
 * DEFAULT_RETRY_COUNT requests and returns state to Idle on success or final failure. cancelLoad
 * also sets Idle. The shared state flag keeps a second load from starting while one is marked
 * Loading.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader.State
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 电台加载器
 *
 * 线程安全说明：
 * - 加载回调和 [listener] 的通知在主线程执行
 */
class MusicRadioLoader : IMusicLoader<Pair<SongListItem, List<SongInfo>>> {

    companion object {
        const val TAG = "MusicRadio@Loader"

        /** 重试间隔基准(毫秒) */
        const val LOAD_TIMEOUT_MS = 5000L

        /** 最大重试次数 */
        const val DEFAULT_RETRY_COUNT = 3
    }

    /** 当前电台ID */
    @Volatile
    var radioId: String = ""

    /** 加载状态 */
    @Volatile
    override var state: State = State.Idle
        private set

    /** 加载监听器 */
    var listener: IMusicLoader.Listener? = null

    /**
     * Set to the start time of each load and printed in logs as the load id; destroy resets it to
     * 0.
     */
    private var loadStartTime = 0L
    /**
     * Also serves as the queue-tail threshold in isLoaded, not only as a retry count.
     */
    private var maxRetryCount = DEFAULT_RETRY_COUNT
    /**
     * Assigned when startLoad launches and cleared only on the success path; cancelLoad acts only
     * while it is non-null.
     */
    private var loadJob: Job? = null

    /**
     * 是否需要预先加载下一批数据
     * 当电台播放且播放位置进入队列最后3首时需要加载
     * 
     * @return true 需要加载更多数据，false 不需要
     */
    override val isLoaded: Boolean
        get() {
        // With queue size 10 and maxRetryCount 3, needLoad is true once playPosition reaches 7,
        // that is, the last three entries, and only during radio play. Any exception is logged and
        // yields false.
        try {
            // 如果正在加载，无需重复加载
            if (state == State.Loading) {
                MLog.info(TAG, "MusicRadioLoader has been loading")
                return false
            }

            // 获取当前播放索引和队列信息
            val currentIndex = MusicPlayerHelper.getInstance().playPosition
            val queueSize = MusicPlayerHelper.getInstance().playListSongs.size
            val isStreamPlay = MusicPlayerHelper.getInstance().isRadioPlay

            // 播放位置进入队列最后几首且为电台播放时才加载
            val needLoad = currentIndex >= queueSize - maxRetryCount && isStreamPlay

            MLog.info(
                TAG,
                "isLoadNext:$needLoad,playPos:$currentIndex,size:$queueSize,radio:$isStreamPlay"
            )

            if (needLoad) return true

        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicRadioLoader", "isLoadNext")
            MLog.errorThrowable(TAG, " E : ", e)
        }
        return false
    }

    /**
     * 取消当前加载并重新加载电台歌曲
     */
    override fun setOnSuccessCallback(block: ((Pair<SongListItem, List<SongInfo>>?) -> Unit)) {
        MLog.info(TAG, "[startOver]")
        // Cancelling first sets state to Idle, so the Loading guard in startLoad does not skip the
        // fresh load.
        cancelLoad()
        startLoad() { data ->
            if (data==null){
                // Here null is forwarded to the caller; the load-more path below drops it.
                block.invoke(null)
                MLog.error(TAG, "$radioId startOver error -> data is Null")

            }else{
                block.invoke(data)
            }
        }
    }

    /**
     * 需要时加载更多电台歌曲
     */
    override fun setOnFailureCallback(block: ((Pair<SongListItem, List<SongInfo>>?) -> Unit)) {
        // When isLoaded is false, block is never called.
        if (isLoaded){
            MLog.info(TAG, "[loadMore]")
            startLoad() { data ->
                if (data==null){
                    // A failed load-more is only logged; the caller hears nothing.
                    MLog.error(TAG, "$radioId loadMore error -> data is Null")
                }else{
                    block.invoke(data)
                }
            }
        }
    }

    /**
     * 取消加载
     */
    public fun cancelLoad() {
        if (loadJob != null) {
            MLog.info(TAG, "[cancel] ${loadStartTime}")
            state = State.Idle
            loadJob?.cancel()
        }
    }

    /**
     * 释放资源
     */
    fun destroy() {
        MLog.info(TAG, "[destroy]")
        cancelLoad()
        loadStartTime = 0L
        radioId = ""
    }

    /**
     * 上报加载错误
     * @param id: 加载的资源ID
     * @param block 加载回调
     */
    private fun reportLoadError(id: String, block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
        // Every failure is reported with the fixed code -1, including the offline case.
        listener?.onLoadError(id, -1, Exception("加载失败(-1)"))
        block(null)

    }

    /**
     * 开始加载歌曲（支持重试）
     * @param block 加载结果回调，失败时传入 null
     */
    private fun startLoad(block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
        if (state == State.Loading) {
            MLog.info(TAG, "[load] MusicRadioLoader has been loading")
            return
        }
        // When offline, no job is launched and block receives null synchronously on the calling
        // thread.
        if (!ApnManager.isConnected()) {
            reportLoadError(radioId, block)
            MLog.info(TAG, "[load] PLAY_ERR_NONETWORK")
            return
        }

        loadStartTime = System.currentTimeMillis()
        loadJob = NetworkClient.launchOnBg({
            // State becomes Loading only once the background block runs, not at launch.
            state = State.Loading
            withContext(Dispatchers.Main) { listener?.onLoadStart(radioId) }

            val retryInterval = LOAD_TIMEOUT_MS

            // Each iteration makes one request; the loop ends early only on the success branch.
            for (i in 0 until DEFAULT_RETRY_COUNT) {
                // 确保调用间隔至少500ms
                if (Utils.isThrottled("loadRadio", 500)) {
                    // Keeps consecutive radio requests at least 500 ms apart.
                    delay(500)
                }
                // Device type 1 requests the scene song list for radioId. Other devices ask for
                // personal recommendations, wrapped with an empty SongListItem, so radioId plays
                // no part in that request.
                val result = Global.openApiModule.execute<Pair<SongListItem, List<SongInfo>>> { api, resp ->
                    if (Global.deviceConfigInfo.deviceType == 1) {
                        api.fetchCustomSceneSongList(radioId, 6, "", 0, -1, resp)
                    } else {
                        api.fetchPersonalRecommendSong(null) {
                            if (it.isSuccess) resp(
                                OpenApiResponse.success(
                                    Pair(
                                        SongListItem(),
                                        it.data ?: emptyList()
                                    )
                                )
                            )
                            else resp(
                                OpenApiResponse.create(
                                    it.ret, it.subRet, it.errorMsg
                                )
                            )
                        }
                    }
                }

                val data = result.data
                // Only playable songs decide the branch, but block receives the unfiltered data.
                val canPlaySongs = data?.second?.filter { it.canPlay() }
                MLog.info(TAG, "[load] id:$loadStartTime,load radio $i，songSize:${canPlaySongs?.size}")

                when {
                    //加载失败，按照间隔重试加载
                    canPlaySongs.isNullOrEmpty() -> {
                        // Success with nothing playable waits 1000 ms. A failed request waits
                        // 10000 ms when offline and 5000 ms otherwise.
                        val interval = if (result.isSuccess) 1000L else if (!ApnManager.isConnected()) 2 * retryInterval else retryInterval
                        delay(interval)
                    }
                    //加载成功数据太少，再次重试加载
                    canPlaySongs.size <= 1 -> {
                        // A single playable song is delivered and another attempt follows, so
                        // block can run several times for one load.
                        withContext(Dispatchers.Main) { block(data) }
                        MLog.info(TAG, "[load] not enough songs,retry get")

                        delay(200)
                    }
                    else -> {
                        // 加载成功
                        state = State.Idle
                        // Clearing the job here means a later cancelLoad will not reset the state.
                        loadJob = null
                        withContext(Dispatchers.Main) {
                            block(data)
                            listener?.onLoadSuccess(radioId)
                        }
                        return@launchOnBg
                    }
                }
            }

            // 加载最终失败
            state = State.Idle
            // Reached after all three attempts. Block then gets null, possibly after earlier
            // partial deliveries.
            withContext(Dispatchers.Main) { reportLoadError(radioId, block) }
        })
    }

}
