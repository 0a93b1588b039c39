package com.alipay.InnerScanApi;

import android.text.TextUtils;

import com.alipay.glass.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads scan images for later analysis to the file service set with setUploadUrl; the service answers with
 * the stored file's URL. No address is built in, so without one nothing is uploaded.
 */
public class AftsUtils {
    private static final String TAG = "AftsUtils";
    private static volatile String sUploadUrl;

    public static void setUploadUrl(String url) {
        sUploadUrl = url;
    }

    /**
     * Uploads data as a file of the given kind ("image", ...); returns the stored file's URL, or null when no
     * service is set or the upload fails. publicAccess asks for a public link; localPath names the source file.
     */
    public static String aftsUploadFile(String fileType, byte[] data, boolean publicAccess, String localPath) {
        String url = sUploadUrl;
        if (TextUtils.isEmpty(url) || data == null || data.length == 0) {
            return null;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "type=" + fileType
                    + "&public=" + publicAccess).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream os = c.getOutputStream()) {
                os.write(data);
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                String stored = out.toString("UTF-8").trim();
                return stored.isEmpty() ? null : stored;
            }
        } catch (Exception e) {
            Log.w(TAG, "upload " + localPath + " failed: " + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
