/*
 * Loose truthiness tests: only nonzero numbers, non-empty strings and true count as truthy, and
 * isFalsy is the exact negation.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

object TestUtils {
    fun isFalsy(obj: Any?): Boolean {
        return !isTruthy(obj)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun isTruthy(obj: Any?): Boolean {
        return if (obj == null) {
            false
        } else if (obj is Number) {
            // Compared via text, so 0 is falsy but 0.0 prints "0.0" and is truthy.
            obj.toString() != "0"
        } else if (obj is String) {
            obj != ""
        } else {
            if (obj is Boolean) obj else false
        }
    }
}
