/*
 * Sends a JSON body by POST over HttpURLConnection and returns the status code with the response
 * text decoded as UTF-8. Every outcome is a Pair: the status and body for an answered request, or
 * (-1, null) when the address is empty or anything throws.
 */
package com.alipay.scansdk.consult.net;

import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain JSON POSTs of the scan SDK. */
public class HttpUtils {
    private static final int TIMEOUT_MS = 10000;

    /** (HTTP status, body); (-1, null) when there is no address or the request fails. */
    public static Pair<Integer, String> post(String body, String url) {
        if (TextUtils.isEmpty(url)) {
            return new Pair<>(-1, null);
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                // A null body is sent as zero bytes, and the stream is closed before the status is
                // read.
                os.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            // Statuses of 400 and above come through the error stream, which may be null; the body
            // is then null while the real code is kept.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                text = out.toString("UTF-8");
            }
            return new Pair<>(code, text);
        } catch (Exception e) {
            // Malformed addresses, connect or read timeouts of 10 s each, and I/O failures all end
            // here.
            return new Pair<>(-1, null);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
