package com.alipay.mobile.bqcscanservice.mascanengine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the scan engine's model files out of the assets. */
public class FileUtils {
    /** Copies an asset into files/dirName (once) and returns its path, or null when it can't be copied. */
    public static String copyFileFromAssets(Context context, String assetName, String dirName) {
        if (context == null || assetName == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File dest = new File(dir, new File(assetName).getName());
        if (dest.exists() && dest.length() > 0) {
            return dest.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            dest.delete();
            return null;
        }
    }
}
