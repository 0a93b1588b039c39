package com.alibaba.wow.baseutil.document;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder operations; each answers false instead of throwing.
 */
public class FileUtils {

    /** Asked whether an existing target file may be replaced. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    private static File file(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists(String path) {
        File f = file(path);
        return f != null && f.exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Length in bytes, 0 for a missing file. */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    public static long getFileSize(String path) {
        return getFileSize(file(path));
    }

    /** Creates the folder (and its parents); true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = file(path);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Creates an empty file and its folder; an existing file is replaced. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFile(String path) {
        return createFile(file(path));
    }

    /** True when the file exists or could be created (with its folder). */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file or a whole folder; true when nothing is left at the path. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(file(path));
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFile(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteDir(file(path));
    }

    /**
     * Copies src to dest. An existing dest is replaced only when listener allows it (no listener:
     * replaced).
     */
    public static boolean copyFile(String srcPath, String destPath, OnReplaceListener listener) {
        File src = file(srcPath);
        File dest = file(destPath);
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (src.equals(dest)) {
            return false;
        }
        if (dest.exists()) {
            if (listener != null && !listener.onReplace()) {
                return true;
            }
            if (!dest.delete()) {
                return false;
            }
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames the file within its folder; true when the name is already newName. */
    public static boolean renameFile(File file, String newName) {
        if (file == null || !file.exists() || TextUtils.isEmpty(newName)) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParent(), newName);
        return !target.exists() && file.renameTo(target);
    }
}
