/*
 * Pairs each login method with a numeric code and short label; UNKNOWN uses 17, leaving 10–16
 * unassigned.
 */
package com.tencent.qqmusic.openapisdk.core.login

enum class AuthType(val value: Int, val desc: String) {
    QQ(1, "QQ"),
    WX(2, "WX"),
    QQMusic(3, "QM"),
    QRCode(4, "QRCode"),
    PHONE(5, "PHONE"),
    PARTNER(6,"PARTNER"),
    OPEN_ID(7,"OPEN_ID"),
    MUSIC_ID(8,"MUSIC_ID"),
    LOGIN_TOKEN(9,"LOGIN_TOKEN"),
    UNKNOWN(17, "UNKNOWN")
}
