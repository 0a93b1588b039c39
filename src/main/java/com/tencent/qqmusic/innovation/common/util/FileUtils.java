package com.tencent.qqmusic.innovation.common.util;

import java.io.File;

public class FileUtils {

    /**
     * The path with one trailing separator, e.g. "/sdcard" and "/sdcard/" both give "/sdcard/".
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Renames the file to newName; a bare name stays in the file's folder.
     */
    public static boolean renameFile(String path, String newName) {
        if (path == null || newName == null || newName.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File target = newName.contains(File.separator) ? new File(newName) : new File(file.getParentFile(), newName);
        return file.renameTo(target);
    }

    /**
     * The bytes of all files under the folder, 0 for a missing one.
     */
    public static long getDirSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
