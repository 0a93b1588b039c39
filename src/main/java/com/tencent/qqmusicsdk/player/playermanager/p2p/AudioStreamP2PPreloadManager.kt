/*
 * Keeps at most one P2P preload loader alive and tracks it in currentLoader. startPreload first
 * stops any running loader. If the file is already cached, it skips loading and reports
 * completion, but only for next-song preloads. Otherwise it builds a P2PLoader whose streaming
 * request is resolved through SourceProvider, starts it and stores it. The shared default listener
 * reads currentLoader when a load completes, so it acts on whichever loader is current at that
 * moment.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.upstream.Chunk
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoader
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoaderListener
import com.tencent.qqmusic.mediaplayer.upstream.P2PTypeTag
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest
import rx.Observable

object AudioStreamP2PPreloadManager {

    private const val TAG = "P2PPreloadManager"

    /**
     * Default listener used when the caller passes none. When the current loader is a preload in
     * size-fallback mode, it resets that file's cache-check status and notifies
     * AudioFirstPieceManager for next-song preloads. With no current loader, it only sends that
     * notification.
     */
    private val preloadListener = object : P2PLoaderListener {
        override fun onLoadCompleted() {
            currentLoader?.let {
                // A bare return here leaves onLoadCompleted entirely, so the elvis fallback below
                // never fires for a loader that fails these checks.
                if (it.p2pType != P2PTypeTag.P2P_TYPE_PRELOAD) return
                if (!it.isP2pSizeFallback) return

                val fileId = it.fileId
                if (!fileId.isNullOrEmpty()) {
                    CacheFileCheckManager.putStatus(fileId, CacheFileCheckManager.CacheCheckStatus.STATUS_NOT_CHECK)
                }

                if (PreloadType.TYPE_NEXT == it.preloadType) {
                    AudioFirstPieceManager.getInstance().onPreloadFinished()
                }
            } ?: AudioFirstPieceManager.getInstance().onPreloadFinished()
        }
    }

    /**
     * Replaced by startPreload and cleared by stopPreload, so only the latest preload can be
     * reached.
     */
    var currentLoader: P2PLoader? = null
        private set

    /**
     * 发起一个 p2p 预加载任务
     * 未传入监听器时使用全局的预加载监听器
     */
    fun startPreload(
        playArgs: PlayArgs,
        preloadType: PreloadType?,
        audioTrackLoaderListener: P2PLoaderListener? = null
    ): Int? {
        // A null type returns null before stopPreload, so any running loader keeps going.
        if (preloadType == null) {
            return null
        }
        MLog.info(TAG, "[P2P 启动预加载 $preloadType] startPreload songName = ${playArgs.songInfo.name} songId = ${playArgs.songInfo.songId} fileId = ${playArgs.songInfo.songMediaMid}")
        stopPreload()

        val songInfo = playArgs.songInfo
        val uriString = playArgs.extras.getString("uri")
        // The extras bitrate is used only when a non-blank uri is present; for example, a blank
        // uri gives 48 regardless of extras.
        val bitrate =
            if (uriString != null && uriString.isNotBlank()) playArgs.extras.getInt("bitrate")
            else 48

        val ekeyEncrypt =
            playArgs.extras.getBoolean("ekeyEncrypt", false)
        MLog.info(TAG, "startPreload useEKeyEncrypt $ekeyEncrypt")

        // 已缓存的文件不需发起预加载
        val songInfoCache = AudioStreamP2PHelper.isFileCached(songInfo, bitrate, ekeyEncrypt)

        if (songInfoCache) {
            MLog.info(TAG, "startPreload file is download complete")
            // 通知监听器预加载已完成
            if (PreloadType.TYPE_NEXT == preloadType) {
                // A caller's listener takes precedence; the elvis falls back to preloadListener
                // only when that listener is null.
                audioTrackLoaderListener?.onLoadCompleted() ?: preloadListener.onLoadCompleted()
            }
            // 0 signals that the file was cached and no loader was started; currentLoader stays
            // null because stopPreload already cleared it.
            return 0
        }
        // fromCallable defers the source lookup until the loader subscribes, keeping it off this
        // call.
        val requestObservable = Observable.fromCallable<StreamingRequest> { requestStreamingSource(playArgs) }
        val loader = P2PLoader(
            playArgs,
            requestObservable,
            audioTrackLoaderListener ?: preloadListener,
            P2PTypeTag.P2P_TYPE_PRELOAD,
            preloadType
        )
        loader.prepare()
        loader.startLoading(Chunk(8192, 0L, -1L))
        currentLoader = loader
        // The caller gets the loader's hashCode, while stopPreload reports loaderId.
        return loader.hashCode()
    }

    /**
     * Only StreamSourceException becomes null; any other exception thrown by the source propagates
     * to the subscriber.
     */
    private fun requestStreamingSource(playArgs: PlayArgs): StreamingRequest? {
        val iPlaySource = SourceProvider.getSource(playArgs)
        return try {
            iPlaySource.getStreamingRequest(playArgs)
        } catch (e: StreamSourceException) {
            e.printStackTrace()
            MLog.errorThrowable("AudioFirstPieceManager", "[startDownload] failed!", e)
            null
        }
    }

    /**
     * Returns the stopped loader's loaderId, or null when nothing was running; calling it twice is
     * harmless.
     */
    fun stopPreload(): Int? {
        MLog.info(TAG, "stopPreload")
        val loaderId = currentLoader?.loaderId
        currentLoader?.shutdown()
        currentLoader = null
        return loaderId
    }
}
