package com.tencent.qqmusic.openapisdk.model

/**
 * Which membership a feature needs: none, green diamond (VIP) or super VIP.
 */
enum class VipType {
    NONE,
    GREEN_VIP,
    SUPER_VIP
}
