/*
 * Static helpers over QFile and plain path strings. Copying goes through Util4File by absolute
 * path, and moving is built on top of it: renameTo calls moveFile, which calls copyFile. Each
 * copy, move and rename first requires an existing source and returns false otherwise.
 * combinePaths joins with the platform separator, while joinPath always uses '/'. getDir lives
 * under the app cache directory taken from UtilContext.
 */
package com.tencent.qqmusiccommon.util;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.File;
import java.io.InputStream;

/**
 * File helpers of the player: path joining, copy/move/rename/delete of QFiles, cache dirs and
 * asset copies.
 */
public class FileUtils {

    /**
     * Joins path parts with single separators, e.g. ("/a/", "b") gives "/a/b".
     */
    public static String combinePaths(String... parts) {
        StringBuilder sb = new StringBuilder();
        // Null or empty parts are skipped. After the first part, exactly one separator is kept at
        // each joint: ("/a/", "/b", "c") gives "/a/" then "/a/b" (one '/' dropped) then "/a/b/c".
        // Only one leading separator is removed, so ("/a/", "//b") gives "/a//b".
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            boolean endSep = sb.charAt(sb.length() - 1) == File.separatorChar;
            boolean startSep = part.charAt(0) == File.separatorChar;
            if (endSep && startSep) {
                sb.append(part.substring(1));
            } else if (endSep || startSep) {
                sb.append(part);
            } else {
                sb.append(File.separatorChar).append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Joins a url (or path) and a name with exactly one '/'.
     */
    public static String joinPath(String base, String name) {
        if (base == null || base.isEmpty()) {
            // A null or empty base returns name unchanged, including null; ("a/", "/b") gives
            // "a/b".
            return name;
        }
        if (name == null || name.isEmpty()) {
            return base;
        }
        boolean endSep = base.endsWith("/");
        boolean startSep = name.startsWith("/");
        if (endSep && startSep) {
            return base + name.substring(1);
        }
        return endSep || startSep ? base + name : base + "/" + name;
    }

    /**
     * The cache directory dirName/key of the app, created when missing.
     */
    public static File getDir(String dirName, String key) {
        Context context = UtilContext.getApp();
        // With no app context, the JVM temporary directory is used as the root.
        File root = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(root, dirName), key);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned directory may still be missing.
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean copyFile(QFile src, QFile dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        return Util4File.copyFile(src.getAbsolutePath(), dst.getAbsolutePath());
    }

    /**
     * Moves src to dst: a rename where possible, else a copy and delete.
     */
    public static boolean moveFile(QFile src, QFile dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        if (dst.exists()) {
            // The target is cleared first, because File.renameTo's behaviour on an existing target
            // differs between platforms.
            dst.delete();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        // renameTo fails across file systems, so a copy is made and then the source is deleted.
        // The delete's result is ignored, so true is returned even when the source remains.
        if (copyFile(src, dst)) {
            src.delete();
            return true;
        }
        return false;
    }

    public static boolean renameTo(QFile src, QFile dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        // The parent folders are made first, because both rename and the copy fallback need them
        // to exist.
        QFile parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (dst.exists()) {
            dst.delete();
        }
        // When this rename fails, moveFile renames once more and then falls back to copy and
        // delete.
        return src.renameTo(dst) || moveFile(src, dst);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(QFile file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteDirectory(QFile dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Util4File.deleteFolderRecursively decides the result, both for the contents and for dir
        // itself.
        return Util4File.deleteFolderRecursively(dir);
    }

    /**
     * Copies the asset fileName to destPath. True when the copy succeeded.
     */
    public static boolean copyFromAssets(Context context, String fileName, String destPath) {
        // Any exception, such as a missing asset, a null context or a write failure, yields false.
        try (InputStream in = context.getAssets().open(fileName)) {
            QFile dest = new QFile(destPath);
            QFile parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return Util4File.saveStreamToFile(in, destPath, false);
        } catch (Exception e) {
            return false;
        }
    }
}
