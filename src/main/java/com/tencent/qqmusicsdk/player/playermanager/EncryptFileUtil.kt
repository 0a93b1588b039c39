/*
 * Classifies audio file paths by their last dot-suffix. When a path ends in ".flac", contains a
 * listed encrypted extension, and the part before ".flac" still has a dot in its last path
 * segment, each public method drops ".flac" and repeats on that part. So "x.mgg1.flac" is judged
 * by ".mgg1". The checks differ in which suffixes count: isEncrypted uses mgg, mflac or mmp4,
 * isEncryptFile adds qmc and ".tkm", and isQmcFile uses only qmc or ".tkm".
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog

object EncryptFileUtil {
    private var flacExtension = ".flac"
    private var vinylExtension = ".qmcvinyl"
    /**
     * These are matched as substrings anywhere in the path, not only as the final suffix.
     */
    private val encryptedExtensions = arrayOf(
        ".tkm",
        ".mmp4",
        ".qmc4",
        ".qmc8",
        ".qmc6",
        ".qmc3",
        ".qmc2",
        ".qmc0",
        ".qmcflac",
        ".qmcwy",
        ".qmcra",
        vinylExtension,
        ".mgg0",
        ".mgg1",
        ".mgg2",
        ".mflac0",
        ".mflac1",
        ".mdolby",
        ".mflac2",
        ".mflac3",
        ".mflac4",
        ".mflac5"
    )

    private fun isEncryptedFileName(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) {
            return false
        }
        for (item in encryptedExtensions) {
            // The whole path must end with ".flac". For example, "a.qmcflac.flac" is true but
            // "a.qmcflac" is false.
            if (fileName.endsWith(flacExtension) && fileName.contains(item)) {
                return true
            }
        }
        return false
    }

    private fun isFlacExtension(extension: String): Boolean {
        return flacExtension == extension
    }
    fun getExtension(filePath: String?): String {
        if (filePath.isNullOrEmpty()) {
            return ""
        }
        val index = filePath.lastIndexOf('.')
        // A dot at index 0, as in ".flac", gives "" here, whereas the other checks accept a dot at
        // index 0.
        if (index <= 0 || index > (filePath.length - 1)) {
            return ""
        }

        var tail = filePath.substring(index)
        val head = filePath.substring(0, index)
        // The slash check keeps the recursion inside the file name. For "/d.mgg0/song.flac", the
        // head has no dot after its last slash, so ".flac" is returned.
        if (isEncryptedFileName(filePath) && isFlacExtension(tail) &&
            head.lastIndexOf(".") > head.lastIndexOf("/")
        ) {
            tail = getExtension(head)
        }
        return tail
    }

    /**
     * 获取后缀（不带点号）
     */
    fun getExtensionWithoutDot(filePath: String?): String {
        var extension = getExtension(filePath)
        if (TextUtils.isEmpty(extension)) {
            return ""
        }
        // A non-empty result always starts with the dot, so only that first character is stripped:
        // ".mflac0" becomes "mflac0".
        val index = extension.indexOf(".")
        if (index >= 0) {
            extension = extension.substring(index + 1)
        }
        return extension
    }

    fun isEncrypted(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }
        val index = filePath.lastIndexOf(".")
        if (index <= -1 || index > (filePath.length - 1)) {
            return false
        }

        val tail: String = filePath.substring(index)
        val head: String = filePath.substring(0, index)

        // For example, "/a/b.mgg1" gives true, while "/a/b.qmc0" gives false because qmc suffixes
        // are not checked here.
        return if (isEncryptedFileName(filePath) && isFlacExtension(tail) &&
            head.lastIndexOf(".") > head.lastIndexOf("/")
        ) {
            isEncrypted(head)
        } else tail.contains("mgg") || tail.contains("mflac") || tail.contains("mmp4") ||
                tail.contains("mmp4")
    }

    /**
     * Applies the same test as isEncrypted but also returns the dotted suffix it judged. For
     * example, "x.mflac0.flac" gives (true, ".mflac0"), and empty or dotless paths give (false,
     * "").
     */
    fun getEncryptState(filePath: String?): Pair<Boolean, String> {
        if (filePath.isNullOrEmpty()) {
            return Pair(false, "")
        }
        val index = filePath.lastIndexOf(".")
        if (index <= -1 || index > (filePath.length - 1)) {
            return Pair(false, "")
        }
        val tail: String = filePath.substring(index)
        val head: String = filePath.substring(0, index)

        return if (isEncryptedFileName(filePath) && isFlacExtension(tail) &&
            head.lastIndexOf(".") > head.lastIndexOf("/")
        ) {
            getEncryptState(head)
        } else Pair(tail.contains("mgg") || tail.contains("mflac") || tail.contains("mmp4") ||
                tail.contains("mmp4"), tail)
    }

    fun isEncryptFile(filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        MLog.debug("EncryptFileUtil", "isEncryptFile filePath = $filePath")
        val index = filePath.lastIndexOf(".")
        if (index <= -1 || index > (filePath.length - 1)) {
            return false
        }

        val tail = filePath.substring(index)
        val head = filePath.substring(0, index)

        MLog.debug("EncryptFileUtil", "isEncryptFile filePath = $filePath head = $head, tail = $tail")

        return if (isEncryptedFileName(filePath) && isFlacExtension(tail) &&
            head.lastIndexOf(".") > head.lastIndexOf("/")
        ) {
            isEncryptFile(head)
        } else {
            // "qmc" matches any qmc-prefixed suffix, including ".qmcflac" and ".qmcvinyl".
            tail.contains("qmc") || tail.contains("mgg") || tail.contains("mflac") ||
                    tail.contains("mmp4") || tail.contains(".tkm")
        }
    }

    /**
     * 判断是否为 QMC类 (.qmc, .tkm) 文件
     *
     * @param filePath 文件路径
     * @return 是否为 QMC类 (.qmc, .tkm) 文件
     */
    fun isQmcFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }
        val index = filePath.lastIndexOf(".")
        if (index <= -1 || index > (filePath.length - 1)) {
            return false
        }

        val tail: String = filePath.substring(index)
        val head: String = filePath.substring(0, index)

        return if (isEncryptedFileName(filePath) && isFlacExtension(tail) &&
            head.lastIndexOf(".") > head.lastIndexOf("/")
        ) {
            isQmcFile(head)
        } else {
            // Unlike isEncryptFile, this returns false for mgg, mflac and mmp4 suffixes.
            tail.contains("qmc") || tail.contains(".tkm")
        }
    }
}
