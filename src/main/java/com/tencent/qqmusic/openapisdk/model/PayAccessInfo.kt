/*
 * Decodes an integer permission bitmask into separate boolean flags that callers read directly.
 * The companion holds the mask constants, and new_ builds a fresh instance whose fields all start
 * false, then sets each one it checks.
 */
package com.tencent.qqmusic.openapisdk.model

class PayAccessInfo {
    //通用权限
    var general = false

    //vip权限
    var vip = false

    //付费歌单
    var payAlbum = false

    //付费单曲
    var payTrack = false

    //vip 畅享权限
    var vipLongAudio = false

    //vip 会员
    var hugeVip = false

    //绿钻
    var iotVip = false

    //沃联合权限
    var unionVip = false

    /**
     * Each mask is a distinct power of two, so one int can carry any combination of these
     * permissions at once.
     */
    companion object {
        const val PAY_MODEL_GENERAL_MASK = 1
        const val PAY_MODEL_VIP_MASK = 2
        const val PAY_MODEL_VIP_LONG_AUDIO_MASK = 4 //vip 畅享权限
        const val PAY_MODEL_PAY_M8_MASK = 8
        const val PAY_MODEL_PAY_M12_MASK = 16

        const val PAY_MODEL_PAY_TRACK_MASK = 32
        const val PAY_MODEL_PAY_ALBUM_MASK = 64


        const val PAY_MODEL_HUGE_VIP_MASK = 128 //vip 会员
        const val PAY_MODEL_IOT_VIP_MASK = 256 //绿钻
        const val PAY_MODEL_UNION_VIP_MASK = 512 //沃联合权限

        /**
         * Each flag is true when its bit is set in access. Example: access 130 is 128 plus 2, so
         * vip and hugeVip become true and the rest stay false; access 0 leaves every flag false.
         */
        fun new_(access:Int):PayAccessInfo{
            val payAccessInfo = PayAccessInfo()
            payAccessInfo.general = (access and PAY_MODEL_GENERAL_MASK) != 0
            payAccessInfo.vip = (access and PAY_MODEL_VIP_MASK) != 0
            payAccessInfo.vipLongAudio = (access and PAY_MODEL_VIP_LONG_AUDIO_MASK) != 0
            payAccessInfo.payTrack = (access and PAY_MODEL_PAY_TRACK_MASK) != 0
            payAccessInfo.payAlbum = (access and PAY_MODEL_PAY_ALBUM_MASK) != 0

            payAccessInfo.hugeVip = (access and PAY_MODEL_HUGE_VIP_MASK) != 0
            payAccessInfo.iotVip = (access and PAY_MODEL_IOT_VIP_MASK) != 0
            payAccessInfo.unionVip = (access and PAY_MODEL_UNION_VIP_MASK) != 0
            return payAccessInfo
        }
    }
}
