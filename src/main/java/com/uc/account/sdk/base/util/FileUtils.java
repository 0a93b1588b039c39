/*
 * Small file helpers for the account layer: read a text file into one string, copy a stream into a
 * file, and delete a file. Reading and writing log through AccountLogger and return null or false
 * on bad input or I/O failure. Each closes its streams in a finally block through a helper that
 * ignores close errors.
 */
package com.uc.account.sdk.base.util;

import com.uc.account.sdk.base.log.AccountLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 读取文本文件，文件不存在或读取失败时返回 null；行之间以 \n 连接
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, so either case returns
        // null.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes only before the second and later lines, so line endings
                // become \n and a trailing newline is dropped; an empty file yields an empty,
                // non-null builder.
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
            return content;
        } catch (IOException e) {
            AccountLogger.e(TAG, "readFile exception", e);
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * 将流写入文件（覆盖），必要时创建上级目录
     */
    public static boolean writeFile(String filePath, InputStream stream) {
        if (filePath == null || stream == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // false selects truncate mode, so any existing content is replaced.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            AccountLogger.e(TAG, "writeFile exception", e);
            return false;
        } finally {
            close(out);
            // Once past the null checks, the input stream is closed here as well, so the caller
            // hands it over and must not read it afterwards.
            close(stream);
        }
    }

    /**
     * 删除文件，文件不存在也视为成功
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A missing path returns true without calling delete; otherwise delete decides, and it
        // returns false for a non-empty directory.
        return !file.exists() || file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
