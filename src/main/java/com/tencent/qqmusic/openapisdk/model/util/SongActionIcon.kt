/*
 * Answers yes/no questions about a SongInfo by testing single bits in two flag fields of its
 * action: icons and icon2. Each public check pairs one private mask constant with either isMatch,
 * which reads icons, or isMatch2, which reads icon2. Because of that, the same numeric mask can
 * mean different things depending on which helper tests it. A null song, action or flag field
 * yields false. The object keeps no state, so calls can come in any order.
 */
package com.tencent.qqmusic.openapisdk.model.util

import com.tencent.qqmusic.openapisdk.model.SongInfo

object SongActionIcon {
    /**
     * Masks named ICON_ are only tested by isMatch against action.icons, and masks named ICON2_
     * only by isMatch2 against action.icon2.
     */
    private const val ICON_SONG_HAS_COPYRIGHT = 0x1 // 有版权歌曲
    private const val ICON2_BIT_CLASSICAL_MUSIC = 0x8 // 是否为古典分类（可以直接依据）
    private const val ICON2_BIT_NFT = 0x40 // 是否是nft音乐（true为是）
    private const val ICON2_BIT_LANREN = 0x100 // 是否为懒人（懒人全屏payicon）（false为不显示）
    private const val ICON2_BIT_KUGOU = 0x200 // 是否为酷狗(异步)（false为不显示）
    private const val ICON2_BIT_KUWO = 0x400 // 是否酷我歌曲(异步)
    private const val ICON2_BIT_SUPER_VIP = 0x800 // 是否是活动时间限免的超级vip歌曲
    private const val ICON_IS_NEW_VIP = 0x2000 // 是否vip歌
    private const val ICON_NOT_PUBLISH = 0x4000 // 没有版权，暂时
    private const val ICON_SHOW_RING_TONE = 0x20000 // 免费,铃声
    private const val ICON_SHOW_VIP = 0x40000 // vip
    private const val ICON_GRAY = 0x80000 // 显示灰色，不可点击
    private const val ICON_DIGITAL_ALBUM = 0x1000000 // 数字专辑
    private const val ICON_MONTH_PAY = 0x800000 // 包月歌曲
    private const val ICON_WIPE_GRAY = 0x200000 // 是否可以去灰
    private const val ICON_WUMIAN = 0x400000 // 免死
    private const val ICON_LONG_TRACK_VIP = 0x2000000 // 长音频vip
    private const val ICON_LIMIT_FREE = 0x4000000 // 限免
    /**
     * Same value as ICON_LIMIT_FREE (0x4000000), which does not clash because this mask is read
     * from icon2 and that one from icons.
     */
    private const val ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_ACCOM_MASK = 0x4000000
    private const val ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_VOCAL_MASK = 0x2000000
    private const val ICON2_BIT_AI_CREATION_MASK = (1 shl 30)
    private const val ICON2_BIT_AI_INSPIRATION_MASK = (1 shl 29)
    private const val ICON2_BIT_AI_MAGIC_SOUND_MASK = (1 shl 28)
    /**
     * 0x1000000. shl(4) is the infix shl called in method form, giving 0x10000000; the next line
     * gives 0x20000000 and ICON_BIT_AD gives 0x8000000, all tested on icons.
     */
    private const val ICON_BIT_LOCK_FREE = 0x1000000. shl(4) // 长音频免费上锁
    private const val ICON_BIT_SEND_FREE_VIP = 0x1000000. shl(5) // 长音频免费vip
    private const val ICON_BIT_AD = 0x1000000 shl 3 //长音频广告
    /**
     * 1 shl 17 is 0x20000, the same number as ICON_SHOW_RING_TONE, but this one is tested on icon2
     * and that one on icons.
     */
    private const val ICON2_BIT_LONGAUDIO_FREEMOD_MASK = (1 shl 17)//长音频免费
    private const val ICON2_BIT_PAY20_TRACK_MASK = (1 shl 27)//付费20
    private const val ICON2_BIT_LONGAUDIO_CHILDREN_SONG_MASK = 1 shl 24
    /**
     * These two are Long literals: bit 32 does not fit in an Int, and an Int 1 shl 31 is negative,
     * so its toLong() would sign-extend to 0xFFFFFFFF80000000 and make isMatch2 also require every
     * upper bit.
     */
    private const val ICON2_BIT_RELATE_TO_VINYL_SONGS = 1L shl 31 // 是否关联黑胶
    private const val ICON2_BIT_DOLBY_LIMITED_FREE = 1L shl 32 // 是否为杜比限免歌曲{非会员试听}   {true:是杜比，false:不是杜比}
    /**
     * Shares value 0x1 with ICON_SONG_HAS_COPYRIGHT; 0x1 shl 12 below is 0x1000. All three 360RA
     * masks are tested on icon2.
     */
    private const val ICON2_BIT_SUPER_GREEN_PLAY_360RA = 0x1 //是否是超级绿钻试听的360音乐 :VIP play
    private const val ICON2_BIT_SUPER_GREEN_DOWN_360RA = 0x2 //是否是超级绿钻下载的360音乐:VIP down
    private const val ICON2_BIT_SUPER_VIP_PLAY_360RA = 0x1 shl 12 //是否是绿钻/svip试听的360音乐:SVIP play

    // 是否可去灰颜色（灰度）
    fun canWipeGray(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_WIPE_GRAY)
    }

    // 是否禁止人声伴奏分离_伴奏
    fun forbidVocalAccomPureAccom(songInfo: SongInfo?): Boolean {
        // The explicit null check gives the same false that isMatch2 would return for a null song.
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_ACCOM_MASK.toLong())
    }

    // 是否禁止人声伴奏分离_人声
    fun forbidVocalAccomPureVocal(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_FORBID_VOCAL_ACCOM_PURE_VOCAL_MASK.toLong())
    }

    // 是否AI来源（任一AI属性即可）
    fun hasAiSourceMask(songInfo: SongInfo?): Boolean {
        // Checks bits 28, 29 and 30 of icon2; any one is enough, so icon2 = 0x10000000 (bit 28
        // only) gives true through isAiMagicSoundMask.
        return songInfo != null && (isAiMagicSoundMask(songInfo) || isAiInspirationMask(songInfo) || isAiCreationMask(songInfo))
    }

    // 版权
    fun hasNoCopyRight(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_SONG_HAS_COPYRIGHT)
    }

    // 是否未发行
    fun hasNotPublish(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_NOT_PUBLISH)
    }

    // AI创作类
    fun isAiCreationMask(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_AI_CREATION_MASK.toLong())
    }

    // AI灵感类
    fun isAiInspirationMask(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_AI_INSPIRATION_MASK.toLong())
    }

    // AI魔音类
    fun isAiMagicSoundMask(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_AI_MAGIC_SOUND_MASK.toLong())
    }

    // 古典音乐
    @Deprecated("")
    fun isClassical(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_CLASSICAL_MUSIC.toLong())
    }

    // 数字专辑
    fun isDigitalAlbum(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_DIGITAL_ALBUM)
    }

    // 是否为杜比限免歌曲
    fun isDolbyLimitedFree(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_DOLBY_LIMITED_FREE)
    }

    // 绿钻下载360音乐SVIP VIP
    fun isGreenDownload360Ra(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_SUPER_GREEN_DOWN_360RA.toLong())
    }

    // 绿钻试听360音乐SVIP VIP play
    fun isGreenPlay360Ra(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_SUPER_GREEN_PLAY_360RA.toLong())
    }

    // 是否为酷狗(异步)
    fun isKugouSource(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_KUGOU.toLong())
    }

    // 是否为酷我(异步)
    fun isKuwoSource(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_KUWO.toLong())
    }

    // 是否为懒人（懒人全屏payicon）
    fun isLanRenSource(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_LANREN.toLong())
    }

    // vip限免
    fun isLimitFreeVipSong(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_PAY20_TRACK_MASK.toLong())
    }


    // 是否是长音频儿歌音频
    fun isLongAudioChildrenSong(songInfo: SongInfo?): Boolean {
        return if (songInfo == null) false else isMatch2(songInfo, ICON2_BIT_LONGAUDIO_CHILDREN_SONG_MASK.toLong())
    }

    //是否是酷我、懒人、酷狗
    fun isLongAudioExclusive(songInfo: SongInfo?): Boolean {
        // True when any of icon2 bits 0x100, 0x200 or 0x400 is set, e.g. icon2 = 0x600 matches on
        // the second check; a null song gives false from all three.
        return isLanRenSource(songInfo) || isKugouSource(songInfo) || isKuwoSource(songInfo)
    }

    // 是否长音频免费随心听模式
    fun isLongAudioFreeMode(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_LONGAUDIO_FREEMOD_MASK.toLong())
    }

    // 长音频：免费vip广告
    fun isLongAudioFreeVipAd(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_BIT_SEND_FREE_VIP)
    }

    // 长音频：免费上锁广告
    fun isLongAudioLockAd(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_BIT_LOCK_FREE)
    }

    // 长音频：媒体播放入口广告
    fun isLongAudioMediaAd(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_BIT_AD)
    }

    // 月月付
    fun isMonthPay(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_MONTH_PAY)
    }

    // 是否为NFT
    fun isNFT(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_NFT.toLong())
    }

    // 是否新vip歌曲
    fun isNewVipSong(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_IS_NEW_VIP)
    }

    // 是否关联黑胶
    fun isRelatedVinylSongs(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_RELATE_TO_VINYL_SONGS)
    }

    // 绿钻/svip试听歌曲
    fun isSuperVipPlay360Ra(songInfo: SongInfo?): Boolean {
        return isMatch2(songInfo, ICON2_BIT_SUPER_VIP_PLAY_360RA.toLong())
    }

    // 免死
    fun isWuMian(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_WUMIAN)
    }

    /**
     * Returns false if songInfo, its action or icons is null; otherwise widens the Int mask to
     * Long and requires every mask bit to be set, e.g. icons = 0x80001 with ICON_GRAY 0x80000
     * gives 0x80000, so true, while ICON_WIPE_GRAY 0x200000 gives 0, so false.
     */
    private fun isMatch(songInfo: SongInfo?, targetBit: Int): Boolean {
        return songInfo?.action?.icons?.let {
            it and targetBit.toLong() == targetBit.toLong()
        } ?: false
    }

    /**
     * Same test on icon2 with a mask that is already Long, so masks above bit 31 such as 1L shl 32
     * can be checked; null at any step yields false.
     */
    private fun isMatch2(songInfo: SongInfo?, targetBit: Long): Boolean {
        return songInfo?.action?.icon2?.let {
            it and targetBit == targetBit
        } ?: false
    }

    // 是否显示铃声
    fun shouldShowRingTone(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_SHOW_RING_TONE)
    }

    // 是否显示vip标签
    fun shouldShowVIP(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_SHOW_VIP)
    }

    // 是否置灰
    fun showGray(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_GRAY)
    }

    // 是否长音频vip
    fun showLongTrackVip(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_LONG_TRACK_VIP)
    }

    // 限免
    fun showLimitFree(songInfo: SongInfo?): Boolean {
        return isMatch(songInfo, ICON_LIMIT_FREE)
    }
}
