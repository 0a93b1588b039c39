package com.alibaba.wow.audioplay.data

/**
 * AppInfo
 *
 * @param install 是否安装
 * @param source channel type
 * @param packageName package name
 */
data class AppInfo(
    val install: Boolean,
    val source: ChannelType,
    val packageName: String,
) {
    /**
     * Stores source by enum name, so renaming a ChannelType constant changes this output.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "install" to install,
        "source" to source.name,
        "packageName" to packageName
    )
}
