package com.alipay.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Device facts and camera/file helpers of the pay SDK. */
public class AndroidCameraUtil {
    private static final String TAG = "AndroidCameraUtil";
    private static final String[] KNOWN = {"RayNeo", "Rokid", "Xiaomi", "Quark", "StarV"};

    /** The glasses' maker under the SDK's names (RayNeo, Rokid, Xiaomi, Quark, StarV), else Build.MANUFACTURER. */
    public static String getGlassManufacturer() {
        String manu = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String lower = manu.toLowerCase(Locale.ROOT);
        for (String k : KNOWN) {
            if (lower.contains(k.toLowerCase(Locale.ROOT))) {
                return k;
            }
        }
        return manu;
    }

    /** False for the audio-only glasses (Xiaomi), true for the others. */
    public static boolean hasScreen() {
        return !"Xiaomi".equals(getGlassManufacturer());
    }

    public static String getDeviceSn(Context context) {
        return com.pelrilia.glasses.network.tool.AndroidCameraUtil.getDeviceSn(context);
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Copies an asset to the given path; true when it was written. */
    public static boolean copyAsset2File(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            LocalLogUtils.e(TAG, "copyAsset2File " + assetName + " failed: ", e);
            return false;
        }
    }

    /** Saves an NV21 frame as an image file (JPEG data) under dir/name. */
    public static boolean saveYuvPicture(String dir, String name, byte[] nv21, int stride, int height) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, stride, height, null);
            return image.compressToJpeg(new Rect(0, 0, stride, height), 90, out);
        } catch (Exception e) {
            LocalLogUtils.e(TAG, "saveYuvPicture failed: ", e);
            return false;
        }
    }
}
