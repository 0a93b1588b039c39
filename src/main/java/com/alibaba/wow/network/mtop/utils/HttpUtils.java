/*
 * Runs a plain GET on a worker thread and hands the body, or an error, to the callback. The
 * callback runs on that worker thread, not the caller's thread.
 */
package com.alibaba.wow.network.mtop.utils;

import com.alibaba.wow.network.mtop.Callback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * At most two requests run at once, and further submits wait in the pool's unbounded queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);

    public static void requestUrl(String url, Callback<String> callback) {
        executorService.submit(() -> {
            try {
                URL mUrl = new URL(url);
                // A URL that is not HTTP makes this cast throw, and the catch below then reports
                // the failure.
                URLConnection connection = (HttpURLConnection) mUrl.openConnection();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    StringBuilder response = new StringBuilder();

                    // readLine strips line terminators, so a multi-line body arrives joined
                    // without newlines.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    // An exception thrown by onSuccess itself is also caught below and then
                    // triggers onFailure with code "400".
                    callback.onSuccess(response.toString());
                } finally {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (Exception e) {
                // 处理错误
                callback.onFailure("400", e.getMessage());
            }
        });
    }
}
