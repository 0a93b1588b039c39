/*
 * Converts the player's PlayInfoStatistic into the host-facing PlayInfoProxy that reportStatistic
 * forwards through updatePlayInfo.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.business_common.model.PlayInfoProxy
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic

/**
 * Arguments are positional, so their order must match PlayInfoProxy's constructor exactly.
 * Nullable strings such as key_cdn, key_ErrCode and key_Ext become empty strings, while all other
 * fields, including key_url, are passed as they are.
 */
fun PlayInfoStatistic.toPlayInfoProxy() : PlayInfoProxy {
    return PlayInfoProxy(
        this.key_SongId,
        this.key_songtype,
        this.key_playtype,
        this.key_time,
        this.key_time2,
        this.key_hasbuffer,
        this.key_secondCacheCount,
        this.key_cdn ?: "",
        this.key_cdnip ?: "",
        this.key_Hijackflag,
        this.key_Err,
        this.key_ErrCode ?: "",
        this.key_Retry,
        this.key_Player_Retry,
        this.key_PlayDevice,
        this.key_FileType ?: "",
        this.key_SoftDecode,
        this.key_ErrUrl ?: "",
        this.key_url,
        this.key_ClippedNum,
        this.key_audiotime,
        this.key_SuperSound,
        this.key_AudioEffect ?: "",
        this.key_From ?: "",
        this.key_Vkey ?: "",
        this.playListType,
        this.playListId,
        this.key_FromApiPackage ?: "",
        this.key_Ext ?: "",
        this.key_FromId ?: "",
        this.key_FromType,
        this.key_VocalAccompany_Enable,
        this.key_PlayerType
    )
}
