/*
 * Two trigger sources, each carrying a lowercase string value.
 */
package com.alibaba.wow.audioplay.data

enum class TriggerType(val value: String) { TEMPLE("temple"), APP("app") }
