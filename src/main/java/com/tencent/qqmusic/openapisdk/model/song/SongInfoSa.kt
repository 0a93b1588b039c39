package com.tencent.qqmusic.openapisdk.model.song

import com.tencent.qqmusic.openapisdk.model.SongInfo

class SongInfoSa {
    companion object {
        /**
         * Bits 0 and 1 are restrictions, so the can methods require them clear; bits 14, 29 and 30
         * are markers tested for being set. Example: sa = 0x40000001 means not commercial, allowed
         * for entertainment, and AI.
         */
        private const val SA_MASK_COMMERCIAL = 1 shl 0  // 0-商用版权 1-不可商用
        private const val SA_MASK_ENTERTAINMENT = 1 shl 1  // 0-娱乐版权 1-不可娱乐
        private const val SA_MASK_ORIGIN = 1 shl 14
        private const val SA_MASK_SONG_SENSITIVE = 1 shl 29  // 0-歌曲不敏感 1-歌曲敏感
        private const val SA_MASK_IS_AI = 1 shl 30  // 0-未检测到Ai生成痕迹 1-检测到Ai生成痕迹

        /**
         * A null songInfo, action or sa counts as 0, so both can checks return true and every is
         * check returns false.
         */
        @JvmStatic
        private fun getSaFlags(songInfo: SongInfo?) =
            songInfo?.action?.sa ?: 0

        /**
         * 是否可以用于商业用途。
         * 该方法检查歌曲的版权限制位，如果限制位不包含特定值，则认为可以商用。
         *
         * @param songInfo 歌曲信息对象，包含版权限制等信息
         * @return 返回一个布尔值，true表示可以商用，false表示不可以商用
         */
        @JvmStatic
        fun canCommercialUse(songInfo: SongInfo?) = (getSaFlags(songInfo) and SA_MASK_COMMERCIAL) == 0

        /**
         * 判断一首歌曲是否可以用于娱乐目的。
         * 该方法检查歌曲的版权限制位，如果限制位不包含特定值，则认为可以用于娱乐。
         *
         * @param songInfo 歌曲信息对象，包含版权限制等信息
         * @return 返回一个布尔值，true表示歌曲可以用于娱乐，false表示不可以
         */
        @JvmStatic
        fun canEntertainmentUse(songInfo: SongInfo?) =
            (getSaFlags(songInfo) and SA_MASK_ENTERTAINMENT) == 0

        /**
         * 判断是否为AI歌曲。
         *
         * @param songInfo 歌曲信息对象，包含版权限制等信息
         * @return 返回true表示是AI歌曲，否则返回false
         */
        @JvmStatic
        fun isAiSong(songInfo: SongInfo?) = (getSaFlags(songInfo) and SA_MASK_IS_AI) != 0

        /**
         * 判断一首歌曲是否为原创歌曲。
         *
         * @param songInfo 歌曲信息对象，包含版权限制等信息
         * @return 返回一个布尔值，true表示是原创歌曲，false表示不是
         */
        @JvmStatic
        fun isOriginSong(songInfo: SongInfo?) = (getSaFlags(songInfo) and SA_MASK_ORIGIN) != 0

        /**
         * 判断是否为敏感歌曲。
         *
         * @param songInfo 歌曲信息对象，包含版权限制等信息
         * @return 返回true表示是敏感歌曲，否则返回false
         */
        @JvmStatic
        fun isSensitiveSong(songInfo: SongInfo?) = (getSaFlags(songInfo) and SA_MASK_SONG_SENSITIVE) != 0
    }
}
