// Stand-in for the AMap core SDK's HTTP client (com.amap.apis.utils.core.net.NetManger): a plain
// form POST through HttpURLConnection.
package com.amap.apis.utils.core.net;

import com.amap.apis.utils.core.AMapCoreException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetManger {
    private static final NetManger INSTANCE = new NetManger();

    public static NetManger B() {
        return INSTANCE;
    }

    /** Posts the request's parameters synchronously and returns the body. */
    public ResponseEntity z(Request request) throws AMapCoreException {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(request.getURL()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Map<String, String> head = request.getRequestHead();
            if (head != null) {
                for (Map.Entry<String, String> e : head.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            ResponseEntity entity = new ResponseEntity();
            entity.code = conn.getResponseCode();
            try (InputStream in = entity.code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while (in != null && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                entity.a = out.toByteArray();
            }
            return entity;
        } catch (java.io.IOException e) {
            throw new AMapCoreException(AMapCoreException.ERROR_CONNECTION);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
