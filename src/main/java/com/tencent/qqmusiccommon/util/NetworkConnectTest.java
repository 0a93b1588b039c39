package com.tencent.qqmusiccommon.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connectivity checks: test(url) opens the url and reports the HTTP code; startTest() tests again,
 * in the background, every url tested so far and keeps the results.
 */
public class NetworkConnectTest {

    /**
     * Values of ConnectTestResult.status: 0 success, 1 failed, 2 skipped.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SKIPPED = 2;

    /**
     * One shared instance returned for a null or empty url, with code -1 and no error.
     */
    public static final ConnectTestResult SKIPPED = new ConnectTestResult(-1, STATUS_SKIPPED);

    private static final int TIMEOUT_MS = 5000;
    /**
     * One worker thread, so the batches started by startTest run one after another and never
     * overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final List<String> testUrls = new ArrayList<>();
    private static final List<ConnectTestResult> lastResults = new ArrayList<>();

    public static class ConnectTestResult {
        public final int code;
        public final int status;
        /** What made the test fail, or null. */
        public final Throwable error;

        public ConnectTestResult(int code, int status) {
            this(code, status, null);
        }

        public ConnectTestResult(int code, int status, Throwable error) {
            this.code = code;
            this.status = status;
            this.error = error;
        }

        public boolean isSuccess() {
            return status == STATUS_SUCCESS;
        }
    }

    /**
     * Opens url; success when the server answers with a code below 500.
     */
    public static ConnectTestResult test(String url) {
        if (url == null || url.isEmpty()) {
            return SKIPPED;
        }
        synchronized (NetworkConnectTest.class) {
            // A url is registered before its connection is tried, so urls that fail are included
            // in later startTest runs; duplicates are kept out.
            if (!testUrls.contains(url)) {
                testUrls.add(url);
            }
        }
        HttpURLConnection conn = null;
        try {
            String full = url.startsWith("http") ? url : "https://" + url;
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Redirects are not followed, so a 3xx answer is itself the result and counts as
            // success.
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();
            // Any answer from 1 to 499 counts as success, e.g. 404 succeeds and 503 fails;
            // getResponseCode gives -1 for a reply that is not valid HTTP, which fails.
            return new ConnectTestResult(code, code > 0 && code < 500 ? STATUS_SUCCESS : STATUS_FAILED);
        } catch (Exception e) {
            // A timeout after 5000 ms, an unknown host, a malformed url or any other exception
            // yields code -1 with the exception kept.
            return new ConnectTestResult(-1, STATUS_FAILED, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void startTest() {
        final List<String> urls;
        synchronized (NetworkConnectTest.class) {
            // The url list is copied under the lock so that the worker loops over a fixed snapshot
            // while test() may add urls concurrently.
            urls = new ArrayList<>(testUrls);
        }
        EXECUTOR.execute(() -> {
            List<ConnectTestResult> results = new ArrayList<>();
            for (String url : urls) {
                results.add(test(url));
            }
            synchronized (NetworkConnectTest.class) {
                // The results are replaced as a whole, under the lock, only after every url of the
                // batch has been tested; a reader never sees a half-finished run.
                lastResults.clear();
                lastResults.addAll(results);
            }
        });
    }
}
