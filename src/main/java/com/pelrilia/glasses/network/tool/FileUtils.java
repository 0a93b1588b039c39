/*
 * Reads a whole file into a UTF-8 string. It returns "" for an empty path or for any Exception
 * during open or read, and closes the stream on every path.
 */
package com.pelrilia.glasses.network.tool;

import android.text.TextUtils;

import com.pelrilia.glasses.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn(TAG, "empty path...");
            return "";
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            // Reads in 8 KB chunks; a 20000-byte file takes reads of 8192, 8192 and 3616 bytes
            // before read returns -1.
            byte[] buffer = new byte[8192];
            while (true) {
                int bytesRead = inputStream.read(buffer);

                if (bytesRead != -1) {
                    arrayOutputStream.write(buffer, 0, bytesRead);
                } else {
                    // Decoding happens once, after end of file, so a multi-byte character split
                    // across two chunks still decodes correctly.
                    String readToString = arrayOutputStream.toString("UTF-8");
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                    return readToString;
                }
            }
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            // A missing or unreadable file and an empty file both give "", so callers cannot tell
            // them apart.
            return "";
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
    }
}
