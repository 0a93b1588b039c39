/*
 * Cleans and splits file names and paths using plain string index arithmetic. getSafeFileName
 * splits a name into a path part and an extension. buildSafeFileName then caps the path part at 60
 * characters, reattaches suffix and extension, removes every INVALID_CHARS entry and finally
 * removes control characters, so the result can end up shorter than the cap. The extension and
 * name helpers consult FileConfig so that a doubled extension on encrypted FLAC paths is peeled
 * one level deeper. Every method is static and keeps no state; only listFiles touches the file
 * system, through QFile.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.FileConfig;
import com.tencent.qqmusiccommon.storage.QFile;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class FileNameUtil {

    /**
     * Each entry is removed wherever it appears, through removeSubstrings. This includes '/' and
     * '\', so directory separators never survive buildSafeFileName, and it includes the two
     * full-width parentheses.
     */
    private static final String[] INVALID_CHARS = {
            "/", "<", ">", ":", "|", "\"", "\\", "?", "*", "%","（","）"
    };

    @NonNull
    public static String removeSubstrings(@NonNull String origin, @NonNull String[] subStrings) {
        String ret = origin;
        for (String subString : subStrings) {
            // Pattern.quote turns each entry into a literal, so regex metacharacters such as '|',
            // '?', '*' and '\' match only themselves instead of being read as pattern syntax.
            ret = ret.replaceAll(Pattern.quote(subString), "");
        }
        return ret;
    }

    /**
     * 去除控制字符的方法
     *
     * @param originName 原始文件名
     * @return 去除控制字符后的文件名
     */
    @NonNull
    public static String filterControlChars(String originName) {
        // originName must not be null, because length() is called on it directly.
        StringBuilder buffer = new StringBuilder();
        String oneCharStr;
        for (int i = 0; i < originName.length(); i++) {
            // The string is walked one UTF-16 unit at a time. Each unit is encoded to UTF-8 only
            // to classify it, and the original unit, not its bytes, is what gets appended.
            oneCharStr = originName.substring(i, i + 1);
            byte[] bytes = new byte[0];
            // If the encoding were unsupported, the exception is swallowed and bytes stays empty,
            // so the unit fails both checks below and is kept.
            try { // 按 UTF-8 转成 byte[]
                bytes = oneCharStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            if (bytes.length == 1 && ((bytes[0] >= 0x00 && bytes[0] <= 0x1F) || bytes[0] == 127) && bytes[0] != 9) {
                continue;
            }
            // As signed bytes, -62 is 0xC2 and -128..-96 is 0x80..0xA0, so this drops the two-byte
            // UTF-8 forms of U+0080 through U+00A0.
            if (bytes.length == 2 && bytes[0] == -62 && (bytes[1] >= -128 && bytes[1] <= -96)) {
                continue;
            }
            buffer.append(oneCharStr);
        }
        return buffer.toString();
    }

    /**
     * 获取存储的文件名称的方法，同时处理<br>
     * 1、文件名非法字符处理，<br>
     * 2、文件名控制字符处理<br>
     * 3、60字符截取<br>
     *
     * @param originName 原始的合法名称
     * @return 返回处理后的合法文件名
     */
    public static String getSafeFileName(String originName) {
        // Example: "dir/a:b.mp3" splits into "dir/a:b" and ".mp3", and buildSafeFileName turns
        // that into "dirab.mp3".
        String pathWithoutExtension = getPathWithoutExtension(originName);
        String extension = getExtension(originName);
        return buildSafeFileName(pathWithoutExtension,"", extension);
    }

    public static String buildSafeFileName(String pathWithoutExtension, String suffix, String extension) {
        // Only the part before the suffix and extension is capped, so the final name can exceed 60
        // by their length. The cap is applied before invalid and control characters are removed,
        // so a 60-unit input containing two '*' ends up 58 units long.
        String limitTo60Chars = limitTo60Chars(pathWithoutExtension);
        String originName = limitTo60Chars + suffix +extension;
        String withoutInvalidChars = removeSubstrings(originName, INVALID_CHARS);
        return filterControlChars(withoutInvalidChars);
    }

    /**
     * 获取文件的扩展名
     *
     * @param filepath 文件路径，若为 null 或文件名无扩展，则返回 ""
     * @return 文件扩展名
     */
    @NonNull
    public static String getExtension(@Nullable String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }

        final String extension;
        int i = filepath.lastIndexOf(".");
        // The dot must be past index 0, so a hidden name like ".nomedia" has no extension, while
        // "a." yields ".". The dot is searched in the whole path, not just the last segment.
        if (i > 0 && i <= filepath.length() - 1) { // 扩展名
            extension = filepath.substring(i);
            String fileNameWithoutExtension = filepath.substring(0, i);
            // Recursion happens when FileConfig reports an encrypted FLAC path, the extension is a
            // FLAC one, and the name part after the last '/' still holds a dot. In that case the
            // extension before it is returned, so "d/x.y.flac" meeting those checks gives ".y".
            if (FileConfig.isEncryptedFlacFile(filepath) && FileConfig.isFlacExtension(extension)
                    && fileNameWithoutExtension.lastIndexOf(".") > fileNameWithoutExtension.lastIndexOf(
                    "/")) { // 去除.e.flac
                return getExtension(fileNameWithoutExtension);
            }
        } else { // 缺少扩展名
            extension = "";
        }
        return extension;
    }

    /**
     * 获取不带 '.' 的扩展名
     */
    @NonNull
    public static String getExtensionWithoutDot(@Nullable String filePath) {
        String extension = getExtension(filePath);
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        // getExtension's result starts with its dot, so cutting through the first dot gives "mp3"
        // for "a/b.mp3", and a bare "." gives "".
        int index = extension.indexOf(".");
        if (index >= 0) {
            return extension.substring(index + 1);
        }
        return extension;
    }

    /**
     * 获取文件名（带文件扩展名）
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int i = filePath.lastIndexOf("/");
        String fileName;
        // The slash must be past index 0 and have at least one character after it. So "/a.mp3" and
        // "dir/" are returned whole, while "dir/a.mp3" gives "a.mp3".
        if (i > 0 && i + 1 <= filePath.length() - 1) { // 文件名
            fileName = filePath.substring(i + 1);
        } else { // 路径
            fileName = filePath;
        }
        return fileName;
    }

    /**
     * 获取不带文件扩展名的文件名
     * <p>
     * 注：含加密flac后缀将去除
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = getFileName(filePath);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int i = fileName.lastIndexOf(".");

        // This is the dot rule of getExtension applied to the file name only: ".nomedia" stays
        // ".nomedia" and "a.b.mp3" becomes "a.b".
        if (i > 0 && i <= fileName.length() - 1) { // 扩展名
            String extension = fileName.substring(i);
            fileName = fileName.substring(0, i);
            // For encrypted FLAC names the same rules run again on the shortened name, so
            // "x.y.flac" meeting the FileConfig checks gives "x".
            if (FileConfig.isEncryptedFlacFile(filePath) && FileConfig.isFlacExtension(extension)
                    && fileName.lastIndexOf(".") > fileName.lastIndexOf(
                    "/")) { // 去除.e.flac
                return getFileNameWithoutExtension(fileName);
            }
        }
        return fileName;
    }

    /**
     * 获取去除了后缀的路径，如 /sdcard/songplaytest/test.mp3 ->
     * /sdcard/songplaytest/test
     */
    @NonNull
    public static String getPathWithoutExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Unlike getFileNameWithoutExtension, this keeps the directories, searches the whole path
        // for the dot, and does not unwrap encrypted FLAC names.
        int i = path.lastIndexOf(".");
        if (i <= 0) {
            return path;
        }
        return path.substring(0, i);
    }

    @Nullable
    public static String getNameWithoutExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        // A name starting with a dot loses everything, so ".nomedia" gives "" here, where
        // getFileNameWithoutExtension keeps it. Empty input gives null rather than "".
        int dot = path.lastIndexOf(".");
        return dot < 0 ? path : path.substring(0, dot);
    }

    /**
     * 列出qpath目录下所有符合条件的文件和目录
     *
     * @param qpath 目录路径
     * @return 符合条件的文件和目录的列表
     */
    @Nullable
    public static QFile[] listFiles(String qpath) {
        // The result is whatever QFile.listFiles returns, which may be null as the annotation
        // allows.
        QFile folder = new QFile(qpath);
        return folder.listFiles();
    }

    /**
     * 如果字符串长度大于某一个整数，则截取此字符串，使其长度不大于改整数
     *
     * @param sb,     字符串生成器
     * @param length, 整数
     */
    public static void truncate(@NonNull StringBuilder sb, int length) {
        // length must be non-negative, because a negative value passes this size check and makes
        // delete throw.
        if (sb.length() > length) {
            sb.delete(length, sb.length());
        }
    }

    /**
     * 在限定长度单位类，对文件名长度限制再加控制
     *
     * @param originName 原始名称
     * @return 不超过 60 个字符的名称
     */
    public static String limitTo60Chars(@Nullable String originName) {
        // Counts UTF-16 units, not bytes or code points. Null, and strings of up to 60 units, are
        // returned unchanged.
        return originName != null && originName.length() > 60 ? originName.substring(0, 60) : originName;
    }
}
