/*
 * Formats a map entry as a quoted JSON pair, for example key a and value b give "a":"b".
 */
package com.tencent.qqmusic.insight.report

internal object JsonEntryFormatter : (Map.Entry<String, String>) -> CharSequence {

    override fun invoke(it: Map.Entry<String, String>): CharSequence {
        return "\"${it.key}\":\"${it.value}\""
    }
}
