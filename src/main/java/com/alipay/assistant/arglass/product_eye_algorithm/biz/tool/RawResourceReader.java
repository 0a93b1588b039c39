package com.alipay.assistant.arglass.product_eye_algorithm.biz.tool;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads a raw resource whole. */
public class RawResourceReader {
    /** The bytes of the raw resource, or null when it can't be read. */
    public static byte[] readFileFromRaw(Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
