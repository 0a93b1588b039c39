/*
 * Implements favourite actions for an NE channel with optimistic updates. add and remove first
 * flip the channel's favourite flag. They then send favoriteContent with the action name, map the
 * response through AudioResult.parseOf to a code, and observe it on the main thread. A failed
 * request or a FAILURE code reverts the flag, and a FAILURE code also shows an operation-failed
 * toast. Any other code shows a shelf tip through DeviceToast. Empty ids fail at once, without
 * touching the flag or the service.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.PlayFavourite
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.util.DeviceToast
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.baseutil.utils.ToastUtils

internal class NEPlayFavourite(
    private val channel: NEPlayChannel,
    private val apiService: NEApiService,
) : PlayFavourite {

    private fun requestFavourite(action: PlayFavourite.Action, sId: String) =
        apiService.favoriteContent(action.name, sId).mapResult {
            AudioResult.parseOf(it).code
        }

    override fun checkFavourite(mId: String?): ResultObservable<Boolean> =
        if (mId.isNullOrEmpty()) {
            ResultObservable.failure(Exception(StringResUtils.getString(R.string.music_not_exist)))
        } else {
            apiService.hasFavourite(mId)
        }

    override fun add(mId: String?): ResultObservable<Int> {
        if (mId.isNullOrEmpty()) {
            return ResultObservable.failure(Exception(StringResUtils.getString(R.string.music_favorite_failed)))
        }

        //先更新本地收藏状态，再请求
        channel.updateFavourite(mId, true)

        return requestFavourite(PlayFavourite.Action.ADD, mId)
            .observeOnMainThread()
            .onFailure { //失败则还原收藏
                channel.updateFavourite(mId, false)
            }
            .onSuccess {
                // Example: add sets the flag to true, and a FAILURE code sets it back to false, so
                // the UI ends where it started.
                if (it == AudioResult.FAILURE.code) {
                    channel.updateFavourite(mId, false)
                    ToastUtils.showToast(StringResUtils.getString(R.string.operation_failed))
                } else {
                    DeviceToast.showTipIfNovel(channel.source, StringResUtils.getString(R.string.add_bookshelf_tip))
                }
            }
    }

    /**
     * Unlike add and remove, play changes no local flag and returns the service observable
     * directly.
     */
    override fun play(): ResultObservable<Int> = apiService.playFavourite()

    override fun remove(mId: String?): ResultObservable<Int> {
        if (mId.isNullOrEmpty()) {
            return ResultObservable.failure(Exception(StringResUtils.getString(R.string.music_unfavorite_failed)))
        }

        //先更新本地收藏状态，再请求
        channel.updateFavourite(mId, false)

        return requestFavourite(PlayFavourite.Action.REMOVE, mId)
            .observeOnMainThread()
            .onFailure { //失败则还原收藏
                channel.updateFavourite(mId, true)
            }
            .onSuccess {
                // Mirrors add: remove cleared the flag, so a FAILURE code restores it to true.
                if (it == AudioResult.FAILURE.code) {
                    channel.updateFavourite(mId, true)
                    ToastUtils.showToast(StringResUtils.getString(R.string.operation_failed))
                } else {
                    DeviceToast.showTipIfNovel(channel.source, StringResUtils.getString(R.string.remove_bookshelf_tip))
                }
            }
    }


}
