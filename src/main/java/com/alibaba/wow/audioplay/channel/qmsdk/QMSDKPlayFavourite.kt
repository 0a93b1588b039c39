/*
 * Handles the favourite (liked songs) list for the QQ Music SDK channel: playing it, checking
 * whether a song is in it, and adding or removing a song. A song counts as a favourite when its
 * fetched song info has hot equal to 1. Add and remove first sync login info and check the id,
 * then call operSongOfMyLikeSongList, which collects when isCollect is true and removes otherwise.
 * On success they fire a tracking event and update the channel's cached favourite flag. Every SDK
 * response is reported through AudioSLSLogUtils before it becomes a result code or a
 * channel-specific error.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.PlayFavourite
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKError
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWithMessage
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

class QMSDKPlayFavourite(private val channel: QMSDKChannel) : PlayFavourite {

    override fun play(): ResultObservable<Int> {
        return channel.model.fetchListPlay(PlaylistType.FAVOURITE)
    }

    /**
     * 检查是否在收藏夹中
     */
    override fun checkFavourite(mId: String?): ResultObservable<Boolean> {
        // A null or empty id returns not-favourite at once, with no fetch and no report.
        if (mId.isNullOrEmpty()) return ResultObservable.success(false)
        // Only the first returned entry counts, so an empty list or any hot value other than 1
        // gives false; success and failure are each reported.
        return channel.model.dataFetcher.fetchSongInfo(listOf(mId))
            .mapResult { list -> list.firstOrNull()?.hot == 1 }
            .onSuccess { isFavourite ->
                AudioSLSLogUtils.reportQMSearchCollectResult(true)
            }.onFailure {
                AudioSLSLogUtils.reportQMSearchCollectResult(false)
            }
    }

    /**
     * 添加到收藏夹
     */
    override fun add(mId: String?): ResultObservable<Int> {
        // Login info is synced before the id is checked, so it runs even for a null or empty id.
        QMSDKUtils.syncLoginInfo()
        if (mId.isNullOrEmpty()) return ResultObservable.failure(
            Exception(
                StringResUtils.getString(R.string.favorite_failed)
            )
        )

        // The tracking event and channel.updateFavourite are attached to the observable returned
        // by operCollect, after the SDK callback has emitted.
        return operCollect(mId, true).onSuccess {
            // 收藏成功
            QMETLTrackManager.onFavoriteChanged(true, mId)
            channel.updateFavourite(mId, true)
        }
    }

    /**
     * 移除出收藏夹
     */
    override fun remove(mId: String?): ResultObservable<Int> {
        QMSDKUtils.syncLoginInfo()
        if (mId.isNullOrEmpty()) return ResultObservable.failure(Exception(StringResUtils.getString(R.string.cancel_failed)))
        return operCollect(mId, false)
            .onSuccess { // 取消收藏成功
                QMETLTrackManager.onFavoriteChanged(false, mId)
                channel.updateFavourite(mId, false)
            }
    }

    private fun operCollect(mId: String, isCollect: Boolean): ResultObservable<Int> {
        return ResultObservable.create { emitter ->
            if (QMSDKUtils.isValidSongId(mId)) {
                // Passing isValidSongId is not enough: the id must also parse to a non-zero Long,
                // so "0" fails with the play_failed message.
                val songIds = mId.toLongOrNull()
                if (songIds == null || songIds == 0L) {
                    emitter.failWithMessage(StringResUtils.getString(R.string.play_failed))
                    return@create
                }
                // A numeric id goes in the first id list as a Long, and the other two lists stay
                // empty.
                OpenApiSDK.getOpenApi().operSongOfMyLikeSongList(isCollect, listOf(songIds), emptyList(), emptyList()) {
                    emitFavouriteResult(isCollect, it, emitter)
                }
            } else {
                // An id that fails isValidSongId is sent as a string in the second list instead.
                OpenApiSDK.getOpenApi().operSongOfMyLikeSongList(isCollect, emptyList(), listOf(mId), emptyList()) {
                    emitFavouriteResult(isCollect, it, emitter)
                }
            }
        }
    }

    private fun emitFavouriteResult(
        isCollect: Boolean,
        it: OpenApiResponse<Boolean>,
        emitter: (Result<Int>) -> Unit
    ) {
        // On SDK success the code reflects whether data was true; on failure the error depends on
        // direction, FAVORITE_QM_FAILED for add and UN_FAVORITE_QM_FAILED for remove.
        if (it.isSuccess) {
            AudioSLSLogUtils.reportFavouriteResult(isCollect, true)
            // The code comes from whether it.data is true, so a null g() is treated the same as
            // false.
            emitter(Result.success(AudioResult.parseOf(it.data == true).code))
        } else {
            AudioSLSLogUtils.reportFavouriteResult(isCollect, false)
            emitter(
                if (isCollect) QMSDKError.FAVORITE_QM_FAILED.failure()
                else QMSDKError.UN_FAVORITE_QM_FAILED.failure()
            )
        }
    }
}
