// Stand-in for the downloader SDK (com.taobao.downloader.Downloader): e() is the instance, b() fetches
// a request's url over HTTP(S) on a background thread into its folder (Param.h, else the temp
// folder) and reports progress, the file path or the error to the listener.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_HTTP = -3;

    private static final Downloader INSTANCE = new Downloader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static Downloader e() {
        return INSTANCE;
    }

    public int b(final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> run(request, listener));
        return request == null ? 0 : request.hashCode();
    }

    private static String fileName(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }

    private void run(DownloadRequest request, DownloadListener listener) {
        String url = request == null ? null : request.url;
        if (url == null || url.isEmpty()) {
            fail(listener, url, ERROR_PARAM, "url is empty");
            return;
        }
        String dir = request.b != null && request.b.h != null ? request.b.h : System.getProperty("java.io.tmpdir");
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            fail(listener, url, ERROR_PARAM, "cannot create " + dir);
            return;
        }
        File target = new File(folder, fileName(url));
        if (listener != null) listener.a(url, false);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                fail(listener, url, ERROR_HTTP, "http " + code);
                return;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0 && listener != null) {
                        int p = (int) (done * 100 / total);
                        if (p != lastProgress) {
                            lastProgress = p;
                            listener.e(p);
                        }
                    }
                }
            }
            if (listener != null) {
                listener.e(100);
                listener.d(url, target.getAbsolutePath());
                listener.c(true);
            }
        } catch (Exception e) {
            target.delete();
            fail(listener, url, ERROR_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void fail(DownloadListener listener, String url, int code, String msg) {
        if (listener != null) {
            listener.g(url, code, msg);
            listener.c(false);
        }
    }
}
