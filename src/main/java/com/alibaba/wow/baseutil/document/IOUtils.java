/*
 * Static helpers that close cursors and streams without throwing, and that move whole files to and
 * from byte arrays, serialized objects or input streams. Each reader or writer opens its own
 * streams and closes them in a finally block through closeQuietly or closeAll. On I/O failure,
 * callers get null or false instead of an exception. File checks are delegated to FileUtils before
 * any stream is opened.
 */
package com.alibaba.wow.baseutil.document;

import android.database.Cursor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {
    /**
     * Chunk size shared by both copy loops; each read asks for at most this many bytes.
     */
    private static int bufferSize = 8192;

    private IOUtils() {
    }

    /**
     * A null cursor is ignored and any Throwable from close is swallowed, so this can sit in a
     * finally block without hiding an earlier exception.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignore) {
            }
        }
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Closes the arguments in order through closeQuietly; a null array or null elements are
     * skipped, so streams that were never opened can be passed.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            closeQuietly(c);
        }
    }

    /**
     * Any failure, such as a missing file or an unknown class, is printed and yields null, which
     * looks the same as a stored null.
     */
    public static Object readObjectFromFile(String filePath) {
        ObjectInputStream oin = null;
        Object object = null;
        try {
            oin = new ObjectInputStream(new FileInputStream(filePath));
            object = oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oin);
        }
        return object;
    }

    /**
     * Copies chunks into memory; for example, a 20000-byte file takes reads of 8192, 8192 and 3616
     * bytes. Returns null if the file check fails or reading throws.
     */
    public static byte[] readFileBytes(File file) {
        if (!FileUtils.isFileExists(file)) {
            return null;
        }

        FileInputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            inputStream = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buff = new byte[IOUtils.bufferSize];
            int byteRead;
            while ((byteRead = inputStream.read(buff, 0, IOUtils.bufferSize)) != -1) {
                bos.write(buff, 0, byteRead);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeAll(inputStream, bos);
        }

    }

    /**
     * FileOutputStream is opened without append, so an existing file is overwritten.
     */
    public static void writeObjectToFile(String filePath, Object object) {
        ObjectOutputStream oout = null;
        try {
            oout = new ObjectOutputStream(new FileOutputStream(filePath));
            oout.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(oout);
        }
    }

    /**
     * Returns false for null bytes or when FileUtils cannot provide the file; append chooses
     * between adding to the end and truncating.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes, boolean append) {
        if (bytes == null || !FileUtils.createOrExistsFile(file)) {
            return false;
        }

        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file, append));
            stream.write(bytes);
            // The buffered bytes reach the file when finally closes the stream, after this value
            // is chosen.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return false;
    }

    public static boolean writeStreamToFile(File file, InputStream inputStream, boolean append) {
        if (!FileUtils.createOrExistsFile(file) || inputStream == null) {
            return false;
        }

        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] buff = new byte[IOUtils.bufferSize];
            int byteRead;
            while ((byteRead = inputStream.read(buff, 0, IOUtils.bufferSize)) != -1) {
                outputStream.write(buff, 0, byteRead);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's inputStream is closed here too, whether the copy succeeds or fails, so
            // it must not be reused afterwards.
            IOUtils.closeAll(inputStream, outputStream);
        }
        return false;
    }


}
