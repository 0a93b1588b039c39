/*
 * Static file helpers for an Android app. They cover path-string parsing, existence and size
 * checks, reading and writing bytes and text, copy, move and delete operations, zip extraction,
 * CRC32 and MD5 checksums, stream skipping and resource closing. Most methods catch their own
 * failures, report them through MethodCallLogger and MLog, and signal failure with a false, null,
 * empty or zero result instead of throwing; readAnrTraces is one exception, since it lets read
 * errors propagate. File access mostly goes through QFile objects. The asset-based paths (copyFile
 * on an asset path, unzipAsset, getAppFilePathByName) read the shared appContext, so setContext
 * must be called before them.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.MD5;
import com.tencent.qqmusic.innovation.common.util.Resource;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.qzdownloader.cache.CacheBytesManager;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util4File {

    /**
     * Marks a path as pointing into the APK assets. copyFile and unzipAsset strip this prefix and
     * open the remainder through the AssetManager.
     */
    private static final String ASSET_PREFIX = "/android_asset/";
    private static final String TAG = "Util4File";
    public static final String ANR_TRACES_PATH = "/data/anr/traces.txt";
    /**
     * Shared context set by setContext. It is read by getAppFilePathByName, unzipAsset and the
     * asset branch of copyFile; those calls fail or return empty until it is set.
     */
    private static Context appContext;

    public static void setContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * Returns true only when this call actually created the directory. A path that already exists,
     * whether a directory or a file, returns false, as do null, blank or whitespace-only input and
     * any exception.
     */
    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        if (path.trim().length() == 0) {
            return false;
        }

        try {
            File file = new File(path);
            if (!file.exists()) {
                return file.mkdirs();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "mkDirs");
            MLog.errorException(TAG, e);
        }
        return false;
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (filePath.startsWith("content://")) {
            return true;
        }
        QFile file = new QFile(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Drops any query part before taking the last path segment. For example, "h/p/a.mp3?x=1" gives
     * "a.mp3". A '?' at index 0 is not treated as a query, and null or empty input returns "".
     */
    public static String getFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int end = url.lastIndexOf("?");
            if (end > 0) {
                url = url.substring(0, end);
            }
            return getFileName(url);
        }
        return "";
    }

    /**
     * Keeps everything up to and including the last '/'. For example, "/a/b.txt" gives "/a/". When
     * the only slash is at index 0, as in "/b.txt", the result is "" because the check is idx > 0.
     * Compare getParentDirPath, which returns "/" for that case.
     */
    public static String getFileParentPath(String filePath) {
        String parent = "";
        if (filePath != null) {
            try {
                int idx = filePath.lastIndexOf("/");
                if (idx > 0) {
                    parent = filePath.substring(0, idx + 1);
                }
            } catch (Exception ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusiccommon/storage/Util4File", "getFileParentPath");
                MLog.error(TAG, ex.getMessage());
            }
        }
        return parent;
    }

    /**
     * Takes the text after the last '/' and cuts it at the last dot. For example, "/a/b/song.mp3"
     * gives "song". A path ending in '/' gives "". A name whose only dot is its first character,
     * such as ".cfg", is kept whole because the check is index > 0.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String name = "";
        if (filePath != null) {
            int start = filePath.lastIndexOf("/");
            if (start < filePath.length() - 1) {
                name = filePath.substring(start + 1);
                int index = name.lastIndexOf(".");
                if (index > 0) {
                    name = name.substring(0, index);
                }
            }
        }
        return name;
    }

    /**
     * Searches for the last dot in the whole string, then trims a trailing query. For example,
     * "a.mp3?x=1" becomes ".mp3?x=1" and then ".mp3". A null argument throws here, because it is
     * not guarded.
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            extension = fileName.substring(index);
            int ex = extension.indexOf("?");
            if (ex > 1) {
                extension = extension.substring(0, ex);
            }
        }
        return extension;
    }

    /**
     * Returns 0 for null, empty, missing, directory or unreadable paths, so a zero result cannot
     * tell an empty file from an absent one.
     */
    public static long getFileSize(String filePath) {
        if (filePath == null) {
            return 0;
        }
        if (filePath.length() == 0) {
            return 0;
        }
        try {
            QFile file = new QFile(filePath);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        } catch (Exception exception) {
            MethodCallLogger.logException(exception, "com/tencent/qqmusiccommon/storage/Util4File", "getFileSize");
            MLog.errorException(TAG, exception);
        }
        return 0;
    }

    /**
     * Appends "(n)" before the extension until a free name is found in saveDir. For example, if
     * "song.mp3" and "song(1).mp3" both exist, the result is "song(2).mp3". With no dot, the
     * suffix goes at the end of the name. Null or empty arguments, or any exception, return the
     * original fileName.
     */
    public static String getUniqueFileName(String saveDir, String fileName) {
        if (saveDir == null || saveDir.length() == 0 || fileName == null || fileName.length() == 0) {
            return fileName;
        }
        try {
            QFile fullFile = new QFile(appendSeparator(saveDir) + fileName);
            boolean exist = fullFile.exists();
            if (!exist) {
                return fileName;
            }
            int dotIndex = fileName.lastIndexOf(".");
            String name = fileName;
            String extName = "";
            int index = 0;
            if (dotIndex != -1) {
                name = fileName.substring(0, dotIndex);
                extName = fileName.substring(dotIndex);
            }
            String aimName = fileName;
            // Each pass re-checks existence, so the loop ends only when a free name is found.
            // Files created concurrently by others are not guarded against.
            while (exist) {
                ++index;
                aimName = name + "(" + index + ")" + extName;
                fullFile = new QFile(appendSeparator(saveDir) + aimName);
                exist = fullFile.exists();
            }
            return aimName;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                    "getUnRepeatingNameInFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                    "getUnRepeatingNameInFile");
            MLog.errorException(TAG, e);
        }
        return fileName;
    }

    /**
     * Sizes the array from available() and fills it with a single read call. Null is returned for
     * a null or missing file or on any error; Error is caught as well, so an OutOfMemoryError on a
     * large file also gives null.
     */
    public static byte[] readFileBytes(QFile file) {
        byte[] contents = null;
        if (file == null || !file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file.getFile());
            contents = new byte[fis.available()];
            fis.read(contents);
            return contents;
        } catch (FileNotFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "file2Bytes");
            MLog.errorException("file2Bytes", e);
        } catch (Error error) {
            MethodCallLogger.logException(error, "com/tencent/qqmusiccommon/storage/Util4File", "file2Bytes");
            MLog.errorException("file2Bytes", error);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "file2Bytes");
            MLog.errorException("file2Bytes", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    MethodCallLogger.logException(ex, "com/tencent/qqmusiccommon/storage/Util4File", "file2Bytes");
                    MLog.errorException("file2Bytes", ex);
                }
            }
        }
        return null;
    }

    /**
     * Empty-path guard, then delegates to readFileBytes.
     */
    public static byte[] getFileBytes(String strFile) {
        if (Util4Common.isTextEmpty(strFile)) {
            return null;
        }
        QFile file = new QFile(strFile);
        return readFileBytes(file);
    }

    /**
     * Builds the destination as dstDir plus the last path segment of srcFile, then delegates to
     * copyToFile with the same flags. For example, "/a/x.mp3" into "/b" targets "/b/x.mp3". A
     * source ending in '/' is rejected because it names no file.
     */
    public static boolean copyToDir(String srcFile, String dstDir, boolean deleteSrc, boolean overwrite) {
        if (Util4Common.isTextEmpty(srcFile)) {
            return false;
        }
        if (Util4Common.isTextEmpty(dstDir)) {
            return false;
        }
        if (srcFile.endsWith("/")) {
            return false;
        }
        String fileName;
        int pos = srcFile.lastIndexOf("/");
        if (pos >= 0) {
            fileName = srcFile.substring(srcFile.lastIndexOf("/") + 1, srcFile.length());
        } else {
            fileName = srcFile;
        }
        dstDir = ensureTrailingSeparator(dstDir);
        return copyToFile(srcFile, dstDir + fileName, deleteSrc, overwrite);
    }

    /**
     * Null or empty input is returned unchanged. Unlike appendSeparator, this version never throws
     * on null.
     */
    public static String ensureTrailingSeparator(String dir) {
        if (!Util4Common.isTextEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
        }
        return dir;
    }

    /**
     * Removes exactly one trailing separator. For example, "/a/b/" becomes "/a/b" and "/a/b//"
     * becomes "/a/b/".
     */
    public static String removeTrailingSeparator(String dir) {
        if (!Util4Common.isTextEmpty(dir)) {
            if (dir.endsWith(File.separator)) {
                dir = dir.substring(0, dir.length() - File.separator.length());
            }
        }
        return dir;
    }

    /**
     * Returns false, without writing, for: empty paths, identical paths, a missing source, a
     * directory source, a destination ending in '/', or a destination that is a directory. An
     * existing destination file is also rejected unless overwrite is set; in that case it is
     * deleted first, and a failed delete also returns false.
     */
    public static boolean copyToFile(String srcFile, String dstFile, boolean deleteSrc, boolean overwrite) {
        if (Util4Common.isTextEmpty(srcFile)) {
            return false;
        }
        if (Util4Common.isTextEmpty(dstFile)) {
            return false;
        }
        if (dstFile.equals(srcFile)) {
            return false;
        }
        File src = new File(srcFile);
        if (!src.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            return false;
        }
        if (dstFile.endsWith("/")) {
            return false;
        }
        QFile dst = new QFile(dstFile);
        if (dst.exists()) {
            if (dst.isDirectory()) {
                return false;
            }
            if (!overwrite) {
                return false;
            } else if (!dst.delete()) {
                return false;
            }
        } else {
            // A new destination's parent directories are requested before opening the output
            // stream, because FileOutputStream cannot create missing directories.
            QFile dstParentDir = dst.getParentFile();
            dstParentDir.mkdirsWithFallback();
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read = 0;
            // Copies in 1 KB chunks until read returns -1. Any Throwable during the copy returns
            // false, leaving a possibly partial destination file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The source is deleted only after the last chunk has been written, and its delete
            // result is not checked, so the method can return true while the source still exists.
            if (deleteSrc) {
                src.delete();
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyToFile");
            MLog.errorException(TAG, e);
            return false;
        } finally {
            {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                                "copyToFile");
                        MLog.errorException(TAG, e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                                "copyToFile");
                        MLog.errorException(TAG, e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Replaces the text after the last dot with ".mp3" and renames the file. For example,
     * "x/a.tmp" becomes "x/a.mp3". The new path is returned even if renameTo reports false. A
     * missing file returns null. A path with no dot makes substring(0, -1) throw, which is caught
     * and yields null.
     */
    public static String renameToMp3(String src) {
        MLog.warn("UpdateUserData", "reNameOfflineFile :src:" + src);
        if (src == null) {
            return null;
        }
        String dst = null;
        try {
            QFile file = new QFile(src);
            int index = src.lastIndexOf(".");
            dst = src.substring(0, index);
            if (file.exists()) {
                dst += ".mp3";
                boolean renamed = file.renameTo(new QFile(dst));
                MLog.warn("UpdateUserData", "reNameOfflineFile ret:" + renamed);
                return dst;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "reNameOfflineFile2MP3");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "reNameOfflineFile2MP3");
        }
        return null;
    }

    /**
     * Returns "" for a missing file or an error before the read. It returns null for an empty
     * file, because readLine returns null there. Otherwise it returns the first line, decoded with
     * the platform default charset.
     */
    public static String readFirstLine(String filePath) {
        QFile file = new QFile(filePath);
        String lineStr = "";
        BufferedReader bufferedReader = null;
        try {
            if (file.exists() == false) {
                return "";
            }
            FileInputStream fileInputStream = new FileInputStream(file.getFile());
            InputStreamReader streamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(streamReader);
            lineStr = bufferedReader.readLine();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "readContentFromFile");
            MLog.error(TAG, "[writeContentToFile] ensuring file Exception:" + e.getMessage());
        } finally {
            safeClose(bufferedReader);
        }
        return lineStr;
    }

    /**
     * Keeps everything up to and including the last '/', but returns "" when the path ends in '/'.
     * For example, "/a/b.txt" gives "/a/", "/b.txt" gives "/", and "b.txt" (idx -1) gives
     * substring(0, 0), which is "".
     */
    public static String getParentDirPath(String filePath) {
        String parent = "";
        if (filePath == null) {
            return parent;
        }
        int idx = filePath.lastIndexOf("/");
        if (idx < filePath.length() - 1) {
            parent = filePath.substring(0, idx + 1);
        }
        return parent;
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none. A trailing '/'
     * gives "", and null gives null.
     */
    public static String getFileName(String file) {
        if (file != null) {
            int startIndex = file.lastIndexOf("/") + 1;
            return file.substring(startIndex);
        }
        return null;
    }

    /**
     * Opens the asset through Resource.getAssets() and returns its text, or null on an IO error.
     * The finally block closes the stream again after the explicit close, which is harmless for an
     * already-closed stream.
     */
    public static String readStringFromAsset(String path) {
        InputStream stream = null;
        try {
            AssetManager am = Resource.getAssets();
            stream = am.open(path);
            String content = readStringFromStream(stream);
            stream.close();
            return content;
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "readStringFromAsset");
            MLog.errorThrowable(TAG, "1st try:", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                            "readStringFromAsset");
                    MLog.errorThrowable(TAG, "2nd:", e);
                }
            }
        }
        return null;
    }

    /**
     * 从输入流读取字符串
     */
    public static String readStringFromStream(InputStream in) {
        // Reads only the available() byte count, in one read call, and decodes it with the
        // platform default charset. Null is returned for a null stream, zero available bytes, a
        // first byte of 0xFF (-1 as a signed byte), or a failed allocation.
        if (in == null) {
            return null;
        }
        int availLen = 0;
        byte[] fileBytes = null;
        String result = null;
        try {
            availLen = in.available();
            fileBytes = new byte[availLen];
            int readLen = in.read(fileBytes);
        } catch (OutOfMemoryError em) {
            MethodCallLogger.logException(em, "com/tencent/qqmusiccommon/storage/Util4File", "readString");
            MLog.error(TAG, "1st" + em.toString());
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "readString");
            MLog.error(TAG, "1st:" + e.toString());
        }

        if (fileBytes == null || fileBytes.length == 0 || fileBytes[0] == -1) {
            MLog.warn(TAG, "文件读取失败");
            return null;
        }

        try {
            result = new String(fileBytes);
        } catch (OutOfMemoryError em) {
            MethodCallLogger.logException(em, "com/tencent/qqmusiccommon/storage/Util4File", "readString");
            MLog.errorThrowable(TAG, "readString:OutOfMemoryError", em);
        }
        return result;
    }

    /**
     * Resolves name against the shared appContext, so it returns "" until setContext has been
     * called.
     */
    public static String getAppFilePathByName(String name) {
        return getAppFilePath(appContext, name);
    }

    /**
     * Recursively sums file lengths under root. A plain file, or a directory that cannot be
     * listed, contributes 0 because listFiles returns null. Errors inside the walk are logged and
     * the partial sum so far is returned.
     */
    public static long getDirSize(File root) throws Exception {
        if (root == null) {
            return 0;
        }
        long size = 0;
        try {
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size = size + getDirSize(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "getDirSize");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "getDirSize");
            MLog.error("ClearCacheFragment", e.getMessage());
        }
        return size;
    }

    /**
     * Strips a trailing "files" from the app's files directory path and appends name and '/'. For
     * example, "/a/b/files" with "cache" gives "/a/b/cache/". The regex is anchored with $, so
     * only a final "files" is removed.
     */
    public static String getAppFilePath(Context ctx, String name) {
        if (ctx == null) {
            return "";
        }
        if (name == null) {
            return "";
        }
        if ("".equals(name)) {
            return "";
        }
        if (ctx.getFilesDir() == null) {
            return "";
        }
        String sdPath = ctx.getFilesDir().getPath();
        // The result is a sibling of the files directory, not a child of it.
        sdPath = sdPath.replaceAll("files$", "");
        sdPath = sdPath + name + "/";
        return sdPath;
    }

    /**
     * 得到文件CRC32值
     */
    public static String getFileCrc32(File file) {
        // Streams the file through CRC32 using an 8192-byte buffer taken from the shared byte
        // pool. It returns the unsigned checksum as a decimal string, or null on any failure,
        // including a null or missing file.
        CRC32 crc = new CRC32();
        byte[] bs = null;
        int len = -1;
        String result = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bs = CacheBytesManager.getInstance().getBytePool().obtain(8192);
            // read may return fewer than 8192 bytes, so only the first len bytes are fed to the
            // checksum.
            while ((len = bis.read(bs)) != -1) {
                crc.update(bs, 0, len);
            }
            result = "" + crc.getValue();
            CacheBytesManager.getInstance().getBytePool().recycle(bs);
        } catch (Throwable th) {
            MethodCallLogger.logException(th, "com/tencent/qqmusiccommon/storage/Util4File", "getCRC32");
            MLog.errorException(TAG, th);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "getCRC32");
                    MLog.errorException(TAG, e);
                }
            }
        }
        return result;
    }

    /**
     * delete folder
     */
    public static void deleteFolder(String delPath) {
        // Clears the folder's direct entries first, because deleting a directory succeeds only
        // once it is empty. A null path throws at toString and is caught, so nothing is deleted.
        try {
            // delete the files in the folder
            clearFolderFiles(delPath);
            String filePath = delPath.toString();
            QFile myDelFile = new QFile(filePath);
            myDelFile.delete();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "delFolder");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * 删除整个文件夹
     */
    public static boolean deleteFolderRecursively(QFile dirFile) {
        // Depth-first: every child is removed before the directory itself is deleted. Only the
        // final delete of dirFile decides the result, so a child that could not be removed shows
        // up only as that final delete failing. If listFiles returns null, true is returned
        // without deleting dirFile.
        if (dirFile.exists()) {
            QFile[] files = dirFile.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFolderRecursively(files[i]);
                } else {
                    // delete file
                    files[i].delete();
                }
            }
        }
        return dirFile.delete();
    }

    /**
     * 删除指定路径下的文件
     */
    public static boolean deleteGeneralFile(String path) {
        // Deletes only regular files. A directory or missing path returns false, and a missing
        // path is also logged. Callers such as renameToNewFile and cutGeneralFile therefore
        // complete only for file sources.
        boolean flag = false;
        try {
            QFile dirFile = new QFile(path);
            if (!dirFile.exists()) {
                MLog.error(TAG, "要删除的文件不存在！");
            }
            // 如果对应的是文件
            if (dirFile.isFile()) {
                flag = deleteFile(dirFile);
            }
            if (flag) {
                MLog.error(TAG, "删除文件或文件夹成功!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "deleteGeneralFile");
            MLog.errorException(TAG, e);
        }
        return flag;
    }

    /**
     * 删除文件
     */
    private static boolean deleteFile(QFile fileName) {
        return fileName.delete();
    }

    /**
     * 封装文件列表
     *
     * @param fileList 文件列表
     */
    public static void wrapFiles(File[] fileList, String msg) {
        if (fileList == null || fileList.length == 0) {
            return;
        }
        QFile[] files = new QFile[fileList.length];
        for (int i = 0; i < fileList.length; i++) {
            files[i] = new QFile(fileList[i]);
        }
    }

    /**
     * Creates the file if needed, then appends id with no separator. If creation fails, nothing is
     * written. Repeated calls concatenate the values.
     */
    public static void writeContentToFile(String path, String id) {
        QFile file = new QFile(path);
        boolean static_create = false;
        try {
            static_create = file.exists();
            if (!static_create) {
                static_create = file.createNewFileWithRetry();
                MLog.info(TAG, "[writeContentToFile]createNewFile:" + file.getPath());
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "writeContentToFile");
            MLog.error(TAG, "[writeContentToFile] ensuring file Exception:" + e.getMessage());
        }
        if (static_create) {
            BufferedWriter bufferWriter = null;
            try {
                // The true flag opens FileWriter in append mode, keeping earlier content.
                bufferWriter = new BufferedWriter(new FileWriter(file.getFile(), true), 1024);
                bufferWriter.write(id);
                bufferWriter.flush();
                MLog.info(TAG, "[writeContentToFile] to file suc");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                        "writeContentToFile");
                MLog.error(TAG, "[writeContentToFile] Exception:" + e.getMessage());
            } finally {
                safeClose(bufferWriter);
            }
        }
    }

    /**
     * Logs the outcome instead of returning it, so callers cannot tell whether the file was
     * removed. A null path throws in the File constructor and is caught.
     */
    public static void safeDeleteFile(String filePath) {
        MLog.info(TAG, "safeDeleteFile  start path =" + filePath);
        try {
            File file = new File(filePath);
            if (file.exists()) {
                boolean result = file.delete();
                MLog.info(TAG, "safeDeleteFile:" + filePath + " result = " + result);
            } else {
                MLog.info(TAG, "safeDeleteFile error not exist  path =" + filePath);
            }
        } catch (Exception error) {
            MethodCallLogger.logException(error, "com/tencent/qqmusiccommon/storage/Util4File", "safeDeleteFile");
            MLog.error(TAG, "safeDeleteFile error " + filePath);
        }
    }

    /**
     * Null is ignored and an IOException on close is only logged, which suits finally blocks.
     * Runtime exceptions from close still propagate.
     */
    public static void safeClose(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "safeClose");
            MLog.errorThrowable(TAG, "[safeClose] failed!", e);
        }
    }

    /**
     * Each resource is closed in its own try, and Throwable is caught, so one failing close does
     * not stop the rest from being closed.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "safeClose");
                MLog.errorThrowable(TAG, "[safeClose] failed.", e);
            }
        }
    }

    /**
     * Encodes with the platform default charset, then replaces any existing file through
     * saveBytesToFile. A null content returns false, while an empty string writes an empty file.
     */
    public static boolean writeStringToFile(String fileName, String content) {
        if (content == null || Util4Common.isTextEmpty(fileName)) {
            return false;
        }
        byte[] textBytes = content.getBytes();
        return saveBytesToFile(fileName, textBytes);
    }

    /**
     * Truncates and overwrites the file in one write. Error is caught along with exceptions, so an
     * allocation failure also returns false.
     */
    private static boolean writeBytesToFile(QFile file, byte[] fileBytes) {
        if (file == null) {
            return false;
        }
        if (fileBytes == null) {
            return false;
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file.getFile());
            fos.write(fileBytes);
            return true;
        } catch (FileNotFoundException error) {
            MethodCallLogger.logException(error, "com/tencent/qqmusiccommon/storage/Util4File", "saveFile");
            MLog.errorException("SaveFile", error);
        } catch (Error error) {
            MethodCallLogger.logException(error, "com/tencent/qqmusiccommon/storage/Util4File", "saveFile");
            MLog.errorException("SaveFile", error);
        } catch (Exception exception) {
            MethodCallLogger.logException(exception, "com/tencent/qqmusiccommon/storage/Util4File", "saveFile");
            MLog.errorException("SaveFile", exception);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception exception) {
                    MethodCallLogger.logException(exception, "com/tencent/qqmusiccommon/storage/Util4File",
                            "saveFile");
                    MLog.errorException("SaveFile", exception);
                }
            }
        }
        return false;
    }

    /**
     * Deletes any existing file and creates a fresh one, logging failures of either step but still
     * attempting the write. The final result comes from writeBytesToFile alone.
     */
    public static boolean saveBytesToFile(String filePath, byte[] fileBytes) {
        if (Util4Common.isTextEmpty(filePath)) {
            return false;
        }
        if (fileBytes == null) {
            return false;
        }
        QFile file = new QFile(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusiccommon/storage/Util4File", "saveFile");
            MLog.errorException(TAG, ex);
        }
        try {
            file.createNewFileWithRetry();
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusiccommon/storage/Util4File", "saveFile");
            MLog.errorException(TAG, ex);
        }
        return writeBytesToFile(file, fileBytes);
    }

    /**
     * The caller's input stream is always closed here, on success and on failure, so it must not
     * be reused afterwards. isAppend chooses between appending and truncating.
     */
    public static boolean saveStreamToFile(InputStream is, String path, boolean isAppend) {
        if (is == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int byteCount = 0;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, isAppend));
            byte[] bs = new byte[4096];
            // The loop stops on a read of 0 as well as -1, so a stream that returns 0 before its
            // end ends the copy early.
            while ((byteCount = is.read(bs)) > 0) {
                bos.write(bs, 0, byteCount);
            }
            bos.flush();
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusiccommon/storage/Util4File", "saveInputStream2File");
            MLog.errorException(TAG, ex);
            return false;
        } finally {
            try {
                is.close();
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                        "saveInputStream2File");
                MLog.errorException(TAG, e);
            }
        }
        return true;
    }

    /**
     * Repeats skip for the remainder while each call makes partial progress. For example, with
     * skipLen 100: skip returns 60, then 30, then 0. The remainder goes 100, 40, 10, and the
     * return value is 100 - 10 = 90. If a later skip covers the whole remainder, skipTotalLen is
     * positive and skipLen itself is returned.
     */
    public static long skipStreamBytes(InputStream stream, long skipLen) {
        if (stream == null || skipLen <= 0) {
            return 0;
        }
        long skipTotalLen = 0L;
        // Holds the bytes still left to skip. Each pass first subtracts the previous pass's
        // progress from it.
        long lengDietaCurridas = skipLen;
        try {
            do {
                lengDietaCurridas -= skipTotalLen;
                skipTotalLen = 0L;
                skipTotalLen = stream.skip(lengDietaCurridas);
            } while (skipTotalLen > 0L && skipTotalLen < lengDietaCurridas);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "skip");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "skip");
            MLog.errorThrowable(TAG, "skip", e);
            return 0;
        }
        // A final positive skip means the whole remainder was skipped, so skipLen is reported in
        // full. Otherwise, the amount skipped is skipLen minus what remains. An exception returns
        // 0, even if some bytes were already skipped.
        return skipTotalLen > 0 ? skipLen : skipLen - lengDietaCurridas;
    }

    /**
     * Same arithmetic and return rule as skipStreamBytes, written as an explicit loop with
     * continue and break. For example, skips of 60 then 40 on skipLen 100 return 100.
     */
    public static long skipBufferedStreamBytes(InputStream stream, long skipLen) {
        if (stream == null || skipLen <= 0) {
            return 0;
        }
        long skipTotalLen = 0L;
        long lengDietaCurridas = skipLen;
        try {
            while (true) {
                lengDietaCurridas -= skipTotalLen;
                skipTotalLen = 0L;
                skipTotalLen = stream.skip(lengDietaCurridas);
                if (skipTotalLen > 0 && skipTotalLen < lengDietaCurridas) {
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "skipForBufferStream");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "skipForBufferStream");
            MLog.errorThrowable(TAG, "skipForBufferStream", e);
            return 0;
        }
        return skipTotalLen > 0 ? skipLen : skipLen - lengDietaCurridas;
    }

    /**
     * Extracts every entry of a non-empty, readable zip file under des, creating directories as
     * needed. It returns true once all entries have been read, and false on an IOException. Only
     * IOException is caught, so a runtime failure such as a null des propagates.
     */
    public static boolean unzipFile(QFile src, QFile des) {
        if (src == null || src.length() < 1 || !src.canRead()) {
            return false;
        }
        if (!des.exists()) {
            des.mkdirsWithFallback();
        }

        byte[] readContent = new byte[8 * 1024];

        ZipInputStream zipIn = null;
        BufferedOutputStream bos = null;
        try {
            zipIn = new ZipInputStream(new FileInputStream(src.getFile()));
            ZipEntry zipEntry;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                String name = zipEntry.getName();
                // Entries whose names contain "../" are skipped, so extraction cannot climb above
                // des through that form. Null names are skipped too.
                if (null == name || name.contains("../")) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    new QFile(des, zipEntry.getName()).mkdirsWithFallback();
                } else {
                    QFile targetFile = new QFile(des, zipEntry.getName());

                    // File entries can arrive before their directory entries, so the parent
                    // directories are requested for each file.
                    QFile parent = targetFile.getParentFile();
                    parent.mkdirsWithFallback();

                    bos = new BufferedOutputStream(new FileOutputStream(targetFile.getFile()));

                    int readCount = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry's data.
                    while ((readCount = zipIn.read(readContent, 0, 8 * 1024)) != -1) {
                        bos.write(readContent, 0, readCount);
                    }

                    bos.flush();
                    bos.close();
                }

            }
            zipIn.closeEntry();
            zipIn.close();
            return true;
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "unzip");
            MLog.errorException(TAG, e);
        } finally {
            closeDataObject(bos);
            closeDataObject(zipIn);
        }
        return false;
    }

    /**
     * Same extraction as unzipFile, but it reads from any stream and additionally skips "__MACOSX"
     * entries. The passed stream is closed through zipIn. des is requested as a directory before
     * the stream is touched. A null stream makes the ZipInputStream constructor throw, and this
     * method then returns false.
     */
    public static boolean unzipStream(InputStream stream, QFile des) {

        if (!des.exists()) {
            des.mkdirsWithFallback();
        }

        byte[] readContent = new byte[8 * 1024];

        ZipInputStream zipIn = null;
        BufferedOutputStream bos = null;
        try {
            zipIn = new ZipInputStream(stream);
            ZipEntry zipEntry;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (null == name || name.contains("../") || name.contains("__MACOSX")) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    new QFile(des, zipEntry.getName()).mkdirsWithFallback();
                } else {
                    QFile targetFile = new QFile(des, zipEntry.getName());

                    QFile parent = targetFile.getParentFile();
                    parent.mkdirsWithFallback();

                    bos = new BufferedOutputStream(new FileOutputStream(targetFile.getFile()));

                    int readCount = 0;
                    while ((readCount = zipIn.read(readContent, 0, 8 * 1024)) != -1) {
                        bos.write(readContent, 0, readCount);
                    }

                    bos.flush();
                    bos.close();
                }

            }
            zipIn.closeEntry();
            zipIn.close();
            return true;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "unzip");
            MLog.errorException(TAG, e);
        } finally {
            closeDataObject(bos);
            closeDataObject(zipIn);
        }
        return false;
    }

    /**
     * Strips the asset prefix, opens the asset, and hands the stream to unzipStream. If the open
     * fails, null is passed on and the result is false. appContext must have been set.
     */
    public static boolean unzipAsset(String name, QFile des) {
        InputStream inputStream = null;
        try {
            inputStream = appContext.getAssets().open(name.replace(ASSET_PREFIX, ""));
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "unzip");
            MLog.errorException(TAG, e);
        }
        return unzipStream(inputStream, des);
    }

    /**
     * If the file cannot be opened, a null stream is passed to unzipStream, which then returns
     * false.
     */
    public static boolean unzipFromPath(String zipFile, String desFolder) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(zipFile);
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "unzip");
            MLog.errorException(TAG, e);
        }
        return unzipStream(inputStream, new QFile(desFolder));
    }

    /**
     * Uses 1024-based units with two decimal places. For example, 1536 gives "1.50KB" and
     * 5,242,880 gives "5.00MB". Any size from 1 to 1023 gives "0 KB", and so does a negative size,
     * because it is also below 1024.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String formatSize = "";
        if (size == 0) {
            formatSize = "0B";
        } else if (size < 1024) {
            formatSize = "0 KB";
        } else if (size < 1024 * 1024) {
            double sizeKb = size / 1024.0;
            formatSize = df.format(sizeKb) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            double sizeMb = size / (1024.0 * 1024.0);
            formatSize = df.format(sizeMb) + "MB";
        } else {
            double sizeGb = size / (1024.0 * 1024.0 * 1024.0);
            formatSize = df.format(sizeGb) + "GB";
        }
        return formatSize;
    }

    /**
     * Adds a separator only when one is missing. A null dir throws, unlike
     * ensureTrailingSeparator.
     */
    public static String appendSeparator(String dir) {
        return dir + (dir.endsWith(File.separator) ? "" : File.separator);
    }

    /**
     * Memory-maps the whole file read-only and digests the mapping in one update, returning the
     * digest in hex through MD5.toHexString. Null is returned on any failure, including a missing
     * file.
     */
    public static String getFileMd5(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel fileChannel = fis.getChannel();
            // 内存映射文件
            long position = 0;
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, position, file.length
                    ());

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(mappedByteBuffer);
            return MD5.toHexString(messageDigest.digest());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "getMD5EncryptedString");
            MLog.errorException(TAG, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                            "getMD5EncryptedString");
                    MLog.errorException(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * 数据对象流的关闭方法公共方法
     */
    public static boolean closeDataObject(Object dataObject) {
        // Closes the object only if it is one of five stream or file types, and returns true only
        // after such a close succeeds. Null, other types and failed closes return false.
        if (dataObject == null) {
            return false;
        }
        try {
            if (dataObject instanceof InputStream) {
                ((InputStream) dataObject).close();
            } else if (dataObject instanceof OutputStream) {
                ((OutputStream) dataObject).close();
            } else if (dataObject instanceof Reader) {
                ((Reader) dataObject).close();
            } else if (dataObject instanceof Writer) {
                ((Writer) dataObject).close();
            } else if (dataObject instanceof RandomAccessFile) {
                ((RandomAccessFile) dataObject).close();
            } else {
                return false;
            }
            return true;
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "closeDataObject");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "closeDataObject");
            return false;
        }
    }

    /**
     * Moves a file by copying it and then deleting the source. Each failure branch logs and
     * returns false before the source is deleted, so a failed copy leaves the source in place.
     */
    public static boolean renameToNewFile(String srcFile, String dstFile) {
        try {
            // copyFile returns true without copying when dstFile already exists as a non-empty
            // file, so an existing destination file is deleted first and then replaced.
            QFile oldDst = new QFile(dstFile);
            if (new QFile(srcFile).isFile() && !dstFile.equals(srcFile) && oldDst.isFile()
                    && !oldDst.delete()) {
                MLog.error(TAG, "复制失败导致剪切失败!");
                return false;
            }
            if (!Util4File.copyFile(srcFile, dstFile)) {
                MLog.error(TAG, "复制失败导致剪切失败!");
                return false;
            }
            // deleteGeneralFile returns false for directories, so a directory source ends here
            // with false.
            if (!Util4File.deleteGeneralFile(srcFile)) {
                MLog.error(TAG, "删除源文件(文件夹)失败导致剪切失败!");
                return false;
            }
            MLog.error(TAG, "剪切成功!");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "renameToNewFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "renameToNewFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "renameToNewFile");
            MLog.errorException(TAG, e);
        }
        return true;
    }

    /**
     * 复制文件到目标文件
     * 如果目标文件已经存在且不为空, 直接返回成功
     *
     * @param srcFile 源文件地址
     * @param dstFile 目标文件名称
     */
    public static boolean copyFile(String srcFile, String dstFile) {
        // Asset paths skip the existence check, because they do not exist on the file system; a
        // missing asset fails later, when it is opened.
        QFile srcF = new QFile(srcFile);
        if (!srcFile.startsWith(ASSET_PREFIX) && !srcF.exists()) {
            return false;
        }

        QFile dstF = new QFile(dstFile);
        if (dstF.exists() && dstF.isFile() && dstF.length() != 0) {
            return true;
        }

        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;

        try {
            // Asset sources are read through appContext's AssetManager with the prefix removed.
            // All other paths are opened as plain files.
            if (srcFile.startsWith(ASSET_PREFIX)) {
                InputStream in = appContext.getAssets().open(srcFile.replace(ASSET_PREFIX, ""));
                inBuff = new BufferedInputStream(in);
            } else {
                inBuff = new BufferedInputStream(new FileInputStream(srcFile));
            }
            // The destination is truncated and rewritten. Its parent directory is not created
            // here, so copyFileToDir requests it beforehand.
            outBuff = new BufferedOutputStream(new FileOutputStream(dstF.getFile()));
            byte[] b = new byte[4096];
            int len = 0;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            outBuff.flush();
            return true;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyFile");
            MLog.errorException(TAG, e);
        } finally {
            try {
                if (inBuff != null) {
                    inBuff.close();
                }
                if (outBuff != null) {
                    outBuff.close();
                }
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyFile");
                MLog.errorException(TAG, e);
            }
        }
        return false;
    }

    /**
     * With newName null, the destination is dstDir plus the source's last segment including its
     * leading '/'. For example, "/a/x.mp3" into "/b" gives "/b/x.mp3", but into "/b/" gives
     * "/b//x.mp3". A source with no '/' makes substring(-1) throw, and false is returned.
     */
    public static boolean copyFileToDir(String srcFile, String dstDir, String newName) {
        boolean flag = false;
        try {
            String dstFile;
            if (newName == null) {
                dstFile = dstDir + srcFile.substring(srcFile.lastIndexOf("/"));
                // Refuses a copy onto the source itself. For example, "/a/x.mp3" into "/a" gives
                // back the same path.
                if (dstFile.equals(srcFile)) {
                    MLog.error(TAG, "源文件路径和目标文件路径重复!");
                    return false;
                }
            } else {
                dstFile = dstDir + newName;
            }
            // dstDir is created before copying, because copyFile does not create directories.
            QFile destinationFile = new QFile(dstDir);
            if (!destinationFile.exists()) {
                destinationFile.mkdirsWithFallback();
            }
            flag = copyFile(srcFile, dstFile);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyFile");
            MLog.errorException(TAG, e);
        }
        return flag;
    }

    /**
     * Copies only regular files into dstDir under their own names. A directory source returns
     * false without copying anything.
     */
    public static boolean copyGeneralFile(String srcFile, String dstDir) {
        boolean flag = false;
        try {
            QFile srcFileName = new QFile(srcFile);
            if (!srcFileName.exists()) {
                MLog.error(TAG, "源文件或源文件夹不存在!");
                return false;
            }
            if (srcFileName.isFile()) {
                MLog.error(TAG, "下面进行文件复制!");
                flag = copyFileToDir(srcFile, dstDir, null);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyGeneralFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "copyGeneralFile");
            MLog.errorException(TAG, e);
        }
        return flag;
    }

    public static boolean cutGeneralFile(String srcFile, String dstDir, String newName) {
        try {
            // Same copy-then-delete sequence as renameToNewFile, through copyFileToDir, so its
            // path rules apply. An existing destination file is deleted first, as there.
            QFile srcF = new QFile(srcFile);
            // Mirrors how copyFileToDir forms its destination, so the file deleted here is the one
            // the copy would otherwise find and keep. The QFile(dstDir, name) form adds any
            // separator that dstDir lacks.
            QFile oldDst = newName == null ? new QFile(dstDir, srcF.getName()) : new QFile(dstDir + newName);
            if (srcF.isFile() && !oldDst.equals(srcF) && oldDst.isFile() && !oldDst.delete()) {
                MLog.error(TAG, "复制失败导致剪切失败!");
                return false;
            }
            if (!copyFileToDir(srcFile, dstDir, newName)) {
                MLog.error(TAG, "复制失败导致剪切失败!");
                return false;
            }
            // Only a file source can pass this step, because deleteGeneralFile refuses
            // directories.
            if (!deleteGeneralFile(srcFile)) {
                MLog.error(TAG, "删除源文件(文件夹)失败导致剪切失败!");
                return false;
            }
            MLog.error(TAG, "剪切成功!");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "cutGeneralFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "cutGeneralFile");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "cutGeneralFile");
            MLog.errorException(TAG, e);
        }
        return true;
    }

    /**
     * clear folder's files.
     */
    public static void clearFolderFiles(String delPath) {
        // Deletes only the direct entries of the folder, without recursing. Any subdirectory that
        // still has content will likely remain. Null, empty, missing or non-directory paths do
        // nothing.
        if (delPath == null) {
            return;
        }
        if (delPath.length() == 0) {
            return;
        }
        try {
            QFile myFilePath = new QFile(delPath);
            if (myFilePath.exists() && myFilePath.isDirectory()) {
                QFile[] files = myFilePath.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        QFile nowFile = files[i];
                        if (nowFile == null) {
                            continue;
                        }
                        if (!nowFile.exists()) {
                            continue;
                        }
                        // The delete result is not checked, so entries that cannot be removed are
                        // silently left behind.
                        files[i].delete(); // delete files
                    }
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "clearFolderFile");
            MLog.errorException(TAG, e);
        }
    }

    /**
     * Creates the file if it is missing, then writes input's default-charset bytes at the current
     * end. It returns false only if creation fails or an exception occurs. A null input throws at
     * getBytes, which is caught and turned into false.
     */
    public static boolean appendStringToFile(String file, String input) {
        boolean result = true;
        RandomAccessFile randomFile = null;
        try {
            QFile f = new QFile(file);
            if (f.exists() == false) {
                result = f.createNewFileWithRetry();
                MLog.debug("QStatisticsSaveModule", "Create file:" + file);
            }
            if (result) {
                long fileLength = f.length();
                MLog.debug("QStatisticsSaveModule", "write file size:" + fileLength);

                randomFile = new RandomAccessFile(f.getFile(), "rw");
                // Seeking to the old length makes the write an append. Without it, "rw" mode would
                // overwrite from offset 0.
                if (fileLength > 0) {
                    randomFile.seek(fileLength);
                }
                randomFile.write(input.getBytes());
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File", "bytes2FileAppend");
            MLog.errorException(TAG, e);
            result = false;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/Util4File",
                            "bytes2FileAppend");
                    MLog.errorException(TAG, e);
                }
            }
        }
        return result;
    }

    /**
     * Reads the trace file up to the second line that starts, after optional whitespace, with a
     * double quote. That second matching line is also kept, because it is appended before the
     * check. It returns null when the file is absent. Read errors propagate to the caller, as
     * nothing here catches them.
     */
    public static String readAnrTraces() throws Exception {
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder(2000);
        Pattern pattern = Pattern.compile(
                "^\\s*\"");
        QFile traceFileQF = new QFile(ANR_TRACES_PATH, "");
        if (!traceFileQF.exists()) {
            return null;
        }
        try {
            String line;
            in = new BufferedReader(new FileReader(traceFileQF.getFile()));
            boolean hitFirst = false, hitLast = false;
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
                // The first quoted line only sets hitFirst. The next quoted line triggers the
                // break, so all lines between the two quoted lines are captured.
                if (pattern.matcher(line).find() && hitFirst == false) {
                    hitFirst = true;
                } else if (pattern.matcher(line).find() && hitFirst) {
                    // meet another
                    break;
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return sb.toString();
    }
}
