/*
 * Decodes image bytes into bitmaps scaled toward a requested size, reads a file's whole content
 * into memory, and writes bitmaps or raw bytes to disk through QFile. decodeByteArray measures the
 * image first and then decodes it with a sample factor from calculateInSampleSize. readFileBytes
 * can hand its result to transformBytes, which returns the same array. All methods are static with
 * no shared state, and failures are logged through MethodCallLogger and MLog, then reported as a
 * null or false result instead of being thrown.
 */
package com.tencent.qqmusiccommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    public static final String PATH_SEPARATOR = "/";
    public static final String RES_PREFIX = "res://";

    /**
     * Returns 1 unless both requested sizes are positive and the image exceeds one of them;
     * otherwise divides each side by its limit, rounds, and keeps the smaller ratio. Example:
     * 4000x3000 with a 1000x1000 limit gives width 4 and height 3, so 3 is returned; 1400x900
     * gives round(1.4)=1, so no subsampling.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }


    /**
     * Returns null when data is null or decoding fails; a non-positive maxWidth or maxHeight
     * decodes at full size.
     */
    public static Bitmap decodeByteArray(final byte[] data, int maxWidth, int maxHeight, boolean hasAlpha) {
        Bitmap bitmap = null;
        if (null != data) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // Reads only the image size into opt
            BitmapFactory.decodeByteArray(data, 0, data.length, opt);

            int sample = calculateInSampleSize(opt, maxWidth, maxHeight);

            // A fresh Options object is used so the bounds-only flag from the first pass does not
            // carry into the real decode.
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of 4, at the cost of dropping transparency.
            opt.inPreferredConfig = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            if (sample > 1) {
                opt.inSampleSize = sample;
            }

            opt.inPurgeable = true;
            opt.inInputShareable = true;

            // OutOfMemoryError and other Errors are caught too, so a huge image yields null rather
            // than crashing the caller.
            try {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "decodeRawImageToBitmap");
                MLog.errorException(TAG, e);
            } catch (OutOfMemoryError e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "decodeRawImageToBitmap");
                MLog.errorException(TAG, e);
            } catch (Error e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "decodeRawImageToBitmap");
                MLog.errorException(TAG, e);
            }
        }
        return bitmap;
    }

    public static byte[] transformBytes(byte[] data) {
        return data;
    }

    /**
     * Returns null if the file is null or missing, or if reading fails; an empty existing file
     * gives an empty array.
     */
    public static byte[] readFileBytes(final File file, boolean isXdata, boolean isRemoveAfterRead) {
        byte[] byteArray = null;
        if (null != file) {
            FileInputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                if (!file.exists()) {
                    return null;
                }
                byte[] buffer = new byte[1024];
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // below still returns the collected bytes.
                out.close();

                // The file is removed as soon as its bytes are buffered, before the array is built
                // or transformed.
                if (isRemoveAfterRead) {
                    file.delete();
                }

                byteArray = out.toByteArray();
                if (isXdata) {
                    byteArray = transformBytes(byteArray);
                }

            } catch (OutOfMemoryError e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "getImageDatasFromFile");
                MLog.errorException(TAG, e);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "getImageDatasFromFile");
                MLog.errorException(TAG, e);
            } catch (Error e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "getImageDatasFromFile");
                MLog.errorException(TAG, e);
            } finally {
                // Both streams are closed in separate try blocks so a failure closing one still
                // lets the other be closed.
                if (null != in) {
                    try {
                        in.close();

                    } catch (IOException e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "getImageDatasFromFile");
                        MLog.errorException(TAG, e);
                    }
                }
                if (null != out) {
                    try {
                        out.close();

                    } catch (IOException e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "getImageDatasFromFile");
                        MLog.errorException(TAG, e);
                    }
                }
            }
        }

        return byteArray;
    }


    public static String getResourceUri(Context context, int resourceId) {
        Uri uri = Uri.parse(RES_PREFIX + context.getPackageName() + PATH_SEPARATOR + resourceId);
        return uri.toString();
    }

    /**
     * 将bitmap保存到文件
     *
     * @param path   本地路径
     * @param bitmap bitmap对象
     * @return boolean true 保存成功
     */
    public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
        // An empty path or a null bitmap returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (null == bitmap) {
            return false;
        }

        FileOutputStream out = null;
        try {
            QFile dst = new QFile(path);
            // The target file must be created first; if QFile cannot create it after retrying,
            // nothing is written.
            if (!dst.createNewFileWithRetry()) {
                return false;
            }
            out = new FileOutputStream(dst.getFile());
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "saveBitmapToFile");
            return false;
        } finally {
            // Flush and close sit in separate try blocks so a flush failure still lets the stream
            // be closed.
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "saveBitmapToFile");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "saveBitmapToFile");
                }
            }

        }

        return true;
    }

    /**
     * write byte data to image file.
     *
     * @param filePath the path to write image file.
     * @param bytes    the bytes of image data.
     * @return true if successful,false otherwise.
     */
    public static boolean writeImageToFile(String filePath, byte[] bytes) {
        boolean isSuccess = false;
        if (filePath != null && bytes != null) {
            try {
                // An existing file is deleted first so the new bytes do not land over longer old
                // content.
                QFile old = new QFile(filePath);
                if (old.exists()) {
                    old.delete();
                }
                QFile dst = new QFile(filePath);
                // If the file still exists after the delete, or cannot be created, the method
                // returns false instead of writing.
                if (dst.exists() || !dst.createNewFileWithRetry()) { // 不能创建文件
                    return isSuccess;
                }
                RandomAccessFile out = null;
                try {
                    // Mode "rw" opens the new, empty file and writes all bytes from offset 0.
                    out = new RandomAccessFile(dst.getFile(), "rw");
                    out.write(bytes, 0, bytes.length);
                    // Success is set only after the whole array is written; a failure while
                    // writing leaves it false.
                    isSuccess = true;
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "writeImageToFile");
                    e.toString();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "writeImageToFile");
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "writeImageToFile");
                MLog.errorException(TAG, e);
            } catch (Error e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "writeImageToFile");
                MLog.errorException(TAG, e);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/BitmapUtils", "writeImageToFile");
                MLog.errorException(TAG, e);
            }
        }
        return isSuccess;
    }

}
