/*
 * Loads song lists and song details from the QQ Music OpenAPI SDK and turns each SDK callback into
 * a ResultObservable. fetchListSong is the public entry point: it picks a private fetcher by the
 * playlist's type, and then reports the outcome to the SLS logger and to the ETL tracker. Most
 * fetchers first hand the raw response to listInfo.nextUpdateResp. They then fail with a
 * QMSDKPlayError when the SDK reports an error, fail with a localized message when the list is
 * null or empty, and otherwise emit the list. The sheet type chains two SDK calls: it loads the
 * user's folders, then the songs of one of them. fetchSongInfo is separate and resolves song ids
 * to SongInfo.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKPlayError
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWith
import com.alibaba.wow.audioplay.util.failWithMessage
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.SongInfo

class QMSDKDataFetcher {

    /**
     * Delegates straight to fetchDailyList, so the DAILY and DAILY_LIST types produce the same
     * request and the same result.
     */
    private fun fetchDaily(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return fetchDailyList(listInfo)
    }

    private fun fetchDailyList(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchDailyRecommendSong(null) { data ->
                listInfo.nextUpdateResp(data)
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        emitter.failWithMessage(StringResUtils.getString(R.string.no_daily_picks))
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    private fun fetchFavorite(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return ResultObservable.create { emitter ->
            val passBack = listInfo.passBack
            OpenApiSDK.getOpenApi().fetchSongOfDefaultFolder(
                passBack,
                1000
            ) { data ->
                listInfo.nextUpdateResp(data)
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        emitter.failWithMessage(StringResUtils.getString(R.string.no_favorite_picks))
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    private fun fetchPersonalFolder(): ResultObservable<List<Folder>> {
        // Unlike the song fetchers, this one never calls nextUpdateResp, because it takes no
        // PlaylistInfo. Only the follow-up fetchSongOfFolder updates listInfo on the sheet path.
        return ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchPersonalFolder { data ->
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        emitter.failWithMessage(StringResUtils.getString(R.string.no_personal_picks))
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    private fun fetchPersonalRadio(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchPersonalRecommendSong(null) { data ->
                listInfo.nextUpdateResp(data)
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        emitter.failWithMessage(StringResUtils.getString(R.string.no_personalized_picks))
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    private fun fetchRecent(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchRecentPlaySong(0L) { data ->
                listInfo.nextUpdateResp(data)
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        emitter.failWithMessage(StringResUtils.getString(R.string.no_recent_picks))
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    private fun fetchSheet(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return fetchPersonalFolder().flatMapResult { data ->
            val folder = data.randomOrNull()
            TLog.logd("AudioPlay", "List", "获取的歌单信息:$folder")
            // A folder without an id cannot be passed to fetchSongOfFolder, so it fails with the
            // generic no-playable message instead of calling the SDK.
            if (folder == null || folder.id.isNullOrEmpty()) {
                return@flatMapResult ResultObservable.failure(Exception(StringResUtils.getString(R.string.no_playable_picks)))
            }
            fetchSongOfFolder(folder, listInfo)
        }
    }

    /**
     * Uses the same passBack/nextUpdateResp handshake as fetchFavorite, but scoped to the given
     * folder's id.
     */
    private fun fetchSongOfFolder(folder: Folder, listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return ResultObservable.create { emitter ->
            val passBack = listInfo.passBack
            OpenApiSDK.getOpenApi().fetchSongOfFolderPage(folder.id, passBack, 1000, null) { data ->
                listInfo.nextUpdateResp(data)
                if (!data.isSuccess) {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                } else {
                    if (data.data.isNullOrEmpty()) {
                        // Formats the folder name into the message, so the user sees which folder
                        // was empty.
                        emitter.failWithMessage(
                            String.format(
                                StringResUtils.getString(R.string.no_music_in_picks),
                                folder.name
                            )
                        )
                    } else {
                        emitter.succeed(data.data)
                    }
                }
            }
        }
    }

    fun fetchListSong(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        TLog.logd("AudioPlay", "List", "fetchListSong 开始获取列表: $listInfo")
        val observable = when (listInfo.type) {
            PlaylistType.FAVOURITE -> fetchFavorite(listInfo)
            PlaylistType.RECENT -> fetchRecent(listInfo)
            PlaylistType.SHEET -> fetchSheet(listInfo)
            PlaylistType.PERSONAL_RADIO -> fetchPersonalRadio(listInfo)
            PlaylistType.DAILY -> fetchDaily(listInfo)
            PlaylistType.DAILY_LIST -> fetchDailyList(listInfo)
            else -> {
                listInfo.nextUpdate()
                ResultObservable.just(emptyList<SongInfo>())
            }
        }
        // Reporting is attached to every branch, so each observable returned from here also logs
        // its result. Only successes are forwarded to QMETLTrackManager along with listInfo.
        return observable.onSuccess {
            AudioSLSLogUtils.reportQMPlaylistResult(true)
            QMETLTrackManager.reportPlaylist(it, listInfo)
        }.onFailure {
            AudioSLSLogUtils.reportQMPlaylistResult(false)
        }
    }

    fun fetchSongInfo(songIds: List<String>): ResultObservable<List<SongInfo>> {
        // Returns early without calling the SDK, so an empty input always succeeds with an empty
        // list.
        if (songIds.isEmpty()) {
            AudioPlayApm.logInfo("QMSDK", "歌曲ID列表为空")
            return ResultObservable.just(emptyList())
        }
        return ResultObservable.create { emitter ->
            val startTime = System.currentTimeMillis()
            val consumer: (data: OpenApiResponse<List<SongInfo>>) -> Unit = { data ->
                val songList = data.data
                val endTime = System.currentTimeMillis()
                AudioPlayApm.logInfo(
                    "QMSDK",
                    "fetchSongInfo 获取歌曲信息: size:${songList?.size} ${data.isSuccess} ${endTime - startTime}ms"
                )
                if (data.isSuccess) {
                    // Unlike the list fetchers, an empty or null result here is a success: null
                    // data becomes an empty list rather than an error.
                    emitter.succeed(songList ?: emptyList())
                } else {
                    emitter.failWith(QMSDKPlayError.fromError(data.errorMsg))
                }
            }
            // The first id decides whether the ids are sent as numbers or as strings
            if (QMSDKUtils.isValidSongId(songIds.firstOrNull() ?: "")) {
                // Once the first id passes, every id goes through toLongOrNull, and mapNotNull
                // silently drops any that don't parse. For example, ["123", "abc"] is sent as
                // [123], so the result can hold fewer songs than ids were requested.
                OpenApiSDK.getOpenApi()
                    .fetchSongInfoBatch(
                        songIds.mapNotNull { it.toLongOrNull() },
                        null,
                        consumer
                    )
            } else {
                // Here the ids are passed unchanged in the second argument, with null in the
                // first.
                OpenApiSDK.getOpenApi()
                    .fetchSongInfoBatch(
                        null,
                        songIds,
                        consumer
                    )
            }
        }
    }
}
