/*
 * Enumerates login types, gives each a lowercase key, and maps an index back to a constant,
 * falling back to UNKNOWN.
 */
package com.alibaba.wow.login.ability

enum class LoginType {
    QUARK, TAOBAO, ALIPAY, WECHAT, QWEN, PHONE, PHONE_ONE_KEY, UNKNOWN;

    /**
     * Underscores are removed, so PHONE_ONE_KEY yields "phoneonekey".
     */
    val type: String
        get() = this.name.replace("_","").lowercase()

    companion object {
        @JvmStatic
        fun getType(index: Int): LoginType {
            // With eight constants, indices 0 to 7 map directly; -1 or 8 return UNKNOWN.
            return if (index >= 0 && index < values().size) {
                values()[index]
            } else {
                UNKNOWN
            }
        }
    }
}
