/*
 * Keeps the user's VIP codes as one comma-joined string, cached in memory and saved in MMKV under
 * KEY_USER_VIP_FLAG. getVipFlag loads the saved value on first read, and updateVipFlags rebuilds
 * it from a VipInfo.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusiccommon.SimpleMMKV

object UserInfoHelper {
    // 0为空，1为超级会员，2为绿钻
    private const val NO_VIP = "0"
    private const val HUGE_VIP = "1"
    private const val GREEN_VIP = "2"
    private const val EIGHT_VIP = "3"
    private const val TWELVE_VIP = "4"
    private const val YEAR_GREEN_VIP = "5"
    private const val SUPER_GREEN_VIP = "6"
    private const val UNSET = "-1"

    // 初始为-1，首次读取时从MMKV加载；应在首次登录或用户信息发生变化的时候调用一遍updateVipFlags赋值
    // 在MMKV存储中只存0，1，2...等，不存-1
    private var vipFlag: String = UNSET

    fun getVipFlag(): String {
        if (vipFlag == UNSET) {
            val mmkvFlag = SimpleMMKV.mmkv.getString("KEY_USER_VIP_FLAG", NO_VIP)
            // A missing key gives "0", so the cache leaves the sentinel and MMKV is read only
            // once.
            vipFlag = mmkvFlag ?: NO_VIP
        }

        return vipFlag
    }

    // 登陆的时候，或者用户信息发生变化的时候调用 updateVipFlags
    fun updateVipFlags(info: VipInfo?) {
        // Codes are added in this fixed order, so huge plus green VIP gives "1,2".
        val vips = ArrayList<String>()
        if (info?.hugeVipFlag == 1) {
            vips.add(HUGE_VIP)
        }
        if (info?.greenVipFlag == 1) {
            vips.add(GREEN_VIP)
        }
        if (info?.eightFlag == 1) {
            vips.add(EIGHT_VIP)
        }
        if (info?.twelveFlag == 1) {
            vips.add(TWELVE_VIP)
        }
        if (info?.yearGreenVipFlag == 1) {
            vips.add(YEAR_GREEN_VIP)
        }
        if (info?.superGreenVipFlag == 1) {
            vips.add(SUPER_GREEN_VIP)
        }

        // Null info or no flag equal to 1 stores "0", never an empty string.
        if (vips.isEmpty()) {
            vips.add(NO_VIP)
        }

        val flag = vips.joinToString(separator = ",")
        SimpleMMKV.mmkv.putString("KEY_USER_VIP_FLAG", flag)
        vipFlag = flag
    }
}
