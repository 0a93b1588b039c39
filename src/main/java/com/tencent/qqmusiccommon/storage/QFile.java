/*
 * Wraps a single java.io.File and forwards each call to it. Whenever File would return a File or
 * File[], a QFile or QFile[] is returned instead. The constructors turn a null child or path into
 * "", because the File constructors throw on those. The state checks (exists, length, canRead and
 * the like) answer false or 0 when the wrapped File is null, while the path getters call it
 * directly. Two helpers add tolerance: mkdirsWithFallback and createNewFileWithRetry.
 */
package com.tencent.qqmusiccommon.storage;

import java.io.File;
import java.io.IOException;

/**
 * A file path of the player's storage, backed by a java.io.File; parents and listings come back
 * as QFile again.
 */
public class QFile {

    /**
     * Null only when QFile(File) is given null; every other constructor wraps a new File.
     */
    private final File file;

    public QFile(String path) {
        this(new File(path == null ? "" : path));
    }

    public QFile(String parent, String child) {
        // A null parent String is accepted by File and leaves the child to stand alone as the
        // path.
        this(new File(parent, child == null ? "" : child));
    }

    public QFile(QFile parent, String child) {
        // A null QFile parent is passed on as a null File, so the child alone becomes the path.
        this(new File(parent == null ? null : parent.getFile(), child == null ? "" : child));
    }

    public QFile(File parent, String child) {
        this(new File(parent, child == null ? "" : child));
    }

    public QFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    public boolean delete() {
        return file != null && file.delete();
    }

    public long length() {
        return file == null ? 0L : file.length();
    }

    public boolean isFile() {
        return file != null && file.isFile();
    }

    public boolean isDirectory() {
        return file != null && file.isDirectory();
    }

    public boolean canRead() {
        return file != null && file.canRead();
    }

    public boolean canWrite() {
        return file != null && file.canWrite();
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getParent() {
        return file.getParent();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /** The absolute path with "." and ".." resolved; the plain absolute path when that fails. */
    public String getAbsolutePathNormalized() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public QFile getParentFile() {
        File parent = file.getParentFile();
        // File.getParentFile is null at a root or for a one-segment relative path; that null is
        // returned as it is.
        return parent == null ? null : new QFile(parent);
    }

    public QFile[] listFiles() {
        File[] files = file.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read; the null
        // is passed on, not turned into an empty array.
        if (files == null) return null;
        QFile[] result = new QFile[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = new QFile(files[i]);
        }
        return result;
    }

    public String[] list() {
        return file.list();
    }

    public long lastModified() {
        return file.lastModified();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    /** Makes the folders; true when they exist afterwards, also when another caller made them. */
    public boolean mkdirsWithFallback() {
        return file.mkdirs() || file.isDirectory();
    }

    public boolean createNewFile() throws IOException {
        return file.createNewFile();
    }

    /** Makes the parent folders and the file, trying once more when the first attempt fails. */
    public boolean createNewFileWithRetry() {
        for (int i = 0; i < 2; i++) {
            try {
                QFile parent = getParentFile();
                if (parent != null) parent.mkdirsWithFallback();
                // createNewFile returns false when the file already exists, so exists() counts
                // that as success. An IOException is dropped and the loop makes its second and
                // last attempt.
                if (file.createNewFile() || file.exists()) return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    public boolean renameTo(QFile dest) {
        // A null dest gives false before File.renameTo is reached.
        return dest != null && file.renameTo(dest.getFile());
    }

    public boolean renameTo(File dest) {
        return file.renameTo(dest);
    }

    @Override
    public boolean equals(Object o) {
        // File.equals compares path strings, not disk identity, so "a/b" and its absolute form are
        // unequal.
        return o instanceof QFile && file.equals(((QFile) o).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
