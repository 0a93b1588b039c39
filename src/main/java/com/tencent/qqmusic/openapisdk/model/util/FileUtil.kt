/*
 * Recognizes file paths ending in one of a fixed set of extensions, treating null or empty paths
 * as not matching.
 */
package com.tencent.qqmusic.openapisdk.model.util

import android.text.TextUtils
import java.util.regex.Pattern

object FileUtil {

    /**
     * The suffix needs no preceding dot and matching is case-sensitive.
     */
    private val localPattern = ".*(qmc4|qmc8|qmc6|qmc3|qmc2|qmc0|qmcflac|qmcra|mmp4|mqtp)$".toPattern()

    /**
     * is qmc file type
     * @param filePath String?
     * @return Boolean
     */
    fun isEncryptFile(filePath: String?): Boolean {
        return if (TextUtils.isEmpty(filePath)) {
            false
        } else localPattern.matcher(filePath!!).find()

    }
}
