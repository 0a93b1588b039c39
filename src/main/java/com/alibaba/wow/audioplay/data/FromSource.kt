/*
 * Tags where a playback request came from; UNKNOWN is AudioPlayParam's default.
 */
package com.alibaba.wow.audioplay.data

enum class FromSource {
    UNKNOWN,
    BRIDGE,
    AGUI,
    GMA;
}
