/*
 * Converts bitmaps to PNG or JPEG bytes and to Base64 text of the JPEG bytes, and decodes bytes
 * back into a Bitmap. Every method catches Throwable and logs it. Null input or any failure gives
 * a null result, so callers must check for null.
 */
package com.alipay.zoloz.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alipay.zoloz.common.log.ComLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static final String TAG = "BitmapUtils";
    
    /**
     * convert bitmap to byte array, compress type is PNG
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        // convert bitmap to byte[]
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bytes = baos.toByteArray();
            } catch (Throwable e) {
                ComLog.w(TAG, e);
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        ComLog.w(TAG, e);
                    }
                }
            }
        }
        
        return bytes;
    }
    
    /**
     * convert bitmap to byte array, compress type is JPEG
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, int quality) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        
        // protection
        if (bitmap == null) {
            return bytes; // null
        }
        
        // A quality outside 1..100 falls back to 80. For example, 0 and 101 both become 80, while
        // 100 is kept as given.
        if (quality <= 0 || quality > 100) {
            quality = 80; // default quality
        }
        
        // convert bitmap to byte[]
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bytes = baos.toByteArray();
        } catch (Throwable e) {
            ComLog.w(TAG, e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    ComLog.w(TAG, e);
                }
            }
        }
        
        return bytes;
    }
    
    /**
     * Convert Bitmap to base64 string
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        String base64 = null;
        
        try {
            // A null bitmap yields null bytes here, so the method returns null without encoding
            // anything.
            byte[] bytes = bitmapToByteArray(bitmap, quality);
            if (bytes != null) {
                // NO_WRAP keeps the whole Base64 output on one line with no line breaks.
                base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (Throwable e) {
            ComLog.w(TAG, e);
        }
        
        return base64;
    }

    public static Bitmap byteToBitmap(byte[] byteArray) {
        Bitmap bitmap = null;
        if (byteArray != null) {
            // Empty arrays are skipped and return null. decodeByteArray also returns null for data
            // it cannot decode.
            if (byteArray.length > 0) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                } catch (Throwable e) {
                    ComLog.w(TAG, e);
                }
            }
        }
        return bitmap;
    }

}
