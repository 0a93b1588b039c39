/*
 * Source platforms; OtherPlatListeningList maps each constant to a display label.
 */
package com.tencent.qqmusic.openapisdk.model

enum class PlatFrom {
    DEFAULT,
    PC,
    ANDROID,
    IOS,
    MAC,
    CAR,
    IPAD
}
