/*
 * Resolves a playable audio URL for one song, identified by mid or numeric id, and reports it
 * through a UriLoader callback. startLoading records the timeout and callback, clears the
 * cancelled flag and hands a worker to the executor. The worker takes a URL template from the
 * shared UrlTemplateFetcher, fills it from StreamingArgs, and follows HTTP redirects by hand until
 * it gets a status that is not a redirect. An audio content type yields the final URL, while an
 * HTML body is read as a JSON error and becomes a failure. The cancelled flag is the state shared
 * between caller and worker; the worker checks it before each connection step and once more before
 * reporting.
 */
package com.tencent.qqmusic.streaming;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonReader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.streaming.util.NetworkUtil;
import com.tencent.qqmusic.streaming.util.PlatformUtil;
import com.tencent.qqmusic.streaming.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class TmeUriLoader implements com.tencent.qqmusic.mediaplayer.upstream.UriLoader {

    private static final String TAG = "TmeUriLoader";

    /**
     * Compared after incrementing, so ten hops are followed and the eleventh redirect throws.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Placeholder names inside the template, which spells them as {$name}; replaceParam
     * substitutes them.
     */
    private static final String KEY_SONG_ID = "songid";
    private static final String KEY_SONG_MID = "songmid";
    private static final String KEY_SONG_TYPE = "songtype";
    private static final String KEY_FROM_TAG = "fromtag";
    private static final String KEY_UIN = "uin";
    private static final String KEY_CODE = "code";
    private static final String KEY_NET_TYPE = "nettype";
    private static final String KEY_OS = "os";
    private static final String KEY_APP_NAME = "appname";

    /**
     * 307 Temporary Redirect is listed with the other redirect codes, and it is rejected when the
     * request method is anything other than GET or HEAD.
     */
    private static final int HTTP_TEMPORARY_REDIRECT = 307;

    @NonNull
    private final Context context;
    @NonNull
    private final QMThreadExecutor executor;
    @Nullable
    private final String songMid;
    private final long songId;

    private com.tencent.qqmusic.mediaplayer.upstream.UriLoader.Callback callback;

    /**
     * Starts true, so isLoading reports false before the first startLoading. startLoading clears
     * it and cancelLoading sets it.
     */
    private boolean cancelled = true;

    @Nullable
    private Thread thread;

    /**
     * Set by startLoading after conversion to milliseconds, then cast to int for the connect
     * timeout of each hop.
     */
    private long timeoutMs;

    /**
     * Null until the first resolve, which fills it from the package name and keeps it for later
     * loads on this instance.
     */
    @Nullable
    private String appName;

    /**
     * build Loader By songMid
     *
     * @param songMid      songMid
     * @param fileProvider fileProvider
     */
    public TmeUriLoader(@NonNull String songMid,
                        @NonNull Context fileProvider) {
        // The default executor starts one new thread per task and attaches the given handler, so a
        // throwable that escapes the worker reaches that handler.
        this(songMid, 0, fileProvider, new QMThreadExecutor() {
            @Override
            public void execute(Runnable runnable, Thread.UncaughtExceptionHandler handler) {
                Thread thread = new Thread(runnable);
                thread.setUncaughtExceptionHandler(handler);
                thread.start();
            }
        });
    }

    /**
     * build Loader By songId
     *
     * @param songId       songId
     * @param fileProvider fileProvider
     */
    public TmeUriLoader(long songId,
                        @NonNull Context fileProvider) {
        this(null, songId, fileProvider, new QMThreadExecutor() {
            @Override
            public void execute(Runnable runnable, Thread.UncaughtExceptionHandler handler) {
                Thread thread = new Thread(runnable);
                thread.setUncaughtExceptionHandler(handler);
                thread.start();
            }
        });
    }

    /**
     * The mid constructor passes id 0 and the id constructor passes a null mid; buildUrl picks the
     * mid whenever it is non-empty.
     */
    private TmeUriLoader(@Nullable String songMid,
                         long songId,
                         @NonNull Context fileProvider,
                         QMThreadExecutor threadExecutor) {
        this.songMid = songMid;
        this.songId = songId;
        this.context = fileProvider;
        this.executor = threadExecutor;
    }

    /**
     * Fills the template: a non-empty mid wins, otherwise a nonzero id is used together with the
     * song type, and with neither it throws. Zero or empty optional values are skipped, and the
     * final regex strips every remaining {$...}, so with uin 0 "&uin={$uin}&" becomes "&uin=&".
     */
    private static String buildUrl(String urlTemplate, StreamingArgs params) throws IllegalStreamingRequestException {
        String urlStr = urlTemplate;
        if (!TextUtils.isEmpty(params.songMid)) {
            urlStr = replaceParam(urlStr, KEY_SONG_MID, params.songMid);
        } else if (params.songId != 0) {
            urlStr = replaceParam(urlStr, KEY_SONG_ID, String.valueOf(params.songId));
            urlStr = replaceParam(urlStr, KEY_SONG_TYPE, String.valueOf(params.songType));
        } else {
            throw new IllegalStreamingRequestException("either mid or id + type is needed!");
        }

        if (params.fromTag != 0) {
            urlStr = replaceParam(urlStr, KEY_FROM_TAG, String.valueOf(params.fromTag));
        }

        if (params.fromTag != 0) {
            urlStr = replaceParam(urlStr, KEY_FROM_TAG, String.valueOf(params.fromTag));
        }

        if (params.uin != 0) {
            urlStr = replaceParam(urlStr, KEY_UIN, String.valueOf(params.uin));
        }
        if (params.netType != 0) {
            urlStr = replaceParam(urlStr, KEY_NET_TYPE, String.valueOf(params.netType));
        }
        if (params.os != 0) {
            urlStr = replaceParam(urlStr, KEY_OS, String.valueOf(params.os));
        }
        if (!TextUtils.isEmpty(params.appName)) {
            urlStr = replaceParam(urlStr, KEY_APP_NAME, params.appName);
        }

        // The code placeholder is always filled, with the 5-character sign computed in
        // StreamingArgs.
        urlStr = replaceParam(urlStr, KEY_CODE, params.sign);

        // clear remaining arguments
        urlStr = urlStr.replaceAll("\\{\\$\\w*\\}", "");
        return urlStr;
    }

    /**
     * A literal, non-regex replacement of every occurrence of {$key}, with the value inserted as
     * given.
     */
    private static String replaceParam(String urlStr, String key, String value) {
        return urlStr.replace("{$" + key + "}", value);
    }

    @Override
    public void startLoading(int timeout, TimeUnit timeUnit, @NonNull com.tencent.qqmusic.mediaplayer.upstream.UriLoader.Callback callback) {
        // For example, 5 SECONDS becomes 5000. The check below keeps the value within the int
        // range that setConnectTimeout takes, and negative values pass here but are clamped to
        // zero per connection.
        this.timeoutMs = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
        if (timeoutMs > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large! must not exceeds Integer.MAX_VALUE in ms!");
        }

        this.callback = callback;
        // Cleared before the worker is queued, so the worker's first check sees an active load.
        cancelled = false;
        // run catches Exception only from resolveAudioUrl, so Errors and anything thrown by the
        // success or cancel callbacks arrive here and are reported as onFailed.
        executor.execute(new UriLoader(), new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                callback.onFailed(e);
            }
        });
    }

    @Override
    public void cancelLoading() {
        // Only sets the flag. The worker notices it at its next check and then reports through onCancelled
        // instead of onSucceed.
        cancelled = true;
    }

    /**
     * Reflects only the cancelled flag; the worker does not change it when it finishes.
     */
    @Override
    public boolean isLoading() {
        return !cancelled;
    }

    /**
     * Worker that reads the outer loader's fields (songMid, songId, timeoutMs, cancelled,
     * callback) and reports exactly one outcome per run.
     */
    private class UriLoader implements Runnable {

        /**
         * Only text/html is parsed. It is expected to be a JSON object whose code, subcode and
         * message are collected, with other keys skipped and absent ones left as 0 or null. Every
         * text/html response ends in an exception, either the server-error one or a parse
         * IOException. Any other type is only logged, and the caller then returns the URL.
         */
        private void handleNonAudioContent(HttpURLConnection connection, String contentType, int level) throws IOException, IllegalStreamingRequestException {
            if (contentType.startsWith("text/html")) {
                FetchResponse resp = new FetchResponse();
                InputStream s = connection.getInputStream();
                try {
                    JsonReader reader = new JsonReader(new InputStreamReader(s, "UTF-8"));
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        switch (key) {
                            case "code":
                                resp.code = reader.nextInt();
                                break;
                            case "subcode":
                                resp.subCode = reader.nextInt();
                                break;
                            case "message":
                                resp.message = reader.nextString();
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }

                    String msg = String.format(
                            "server returns an error: code=%d, subcode=%d, message=%s",
                            resp.code,
                            resp.subCode,
                            resp.message);
                    throw new IllegalStreamingRequestException(msg);
                } finally {
                    // The body stream is closed on both the throw and the parse-failure path.
                    StreamUtil.closeQuietly(s);
                }
            } else {
                Logger.d(TAG, "[handleNonAudioContent] unknown content-type: %s!", contentType);
            }
        }

        /**
         * Returns the final URL, or null when cancellation is seen before a connect or a status
         * read; in that case run reports onCancelled because the flag is already set.
         */
        private String resolveAudioUrl() throws Exception {

            // The package name is looked up only when no app name is stored yet, and a failure is
            // wrapped as IllegalStreamingRequestException, which run reports through onFailed.
            if (TextUtils.isEmpty(appName)) {
                try {
                    appName = PlatformUtil.getPackageName(context);
                } catch (Throwable tr) {
                    throw new IllegalStreamingRequestException("failed to get appname!", tr);
                }
            }

            // Until the remote template has loaded this returns the built-in template, and the
            // first call starts the remote fetch on the same executor.
            String urlTemplate = UrlTemplateFetcher.getInstance().getUrlTemplate(executor);
            // Only the mid, id, app name and network type are set, so type, fromtag, uin and os
            // stay 0 and their placeholders end up empty.
            StreamingArgs params = new StreamingArgsBuilder()
                    .setSongMid(songMid)
                    .setSongId(songId)
                    .setAppName(appName)
                    .setNetType(NetworkUtil.getNetworkType(context))
                    .build();
            String urlStr = buildUrl(urlTemplate, params);
            URL url = new URL(urlStr);
            int redirects = 0;
            HttpURLConnection conn = null;
            try {
                int responseCode;
                while (true) {
                    // Checked before opening each hop, and again below before the blocking status
                    // read; returning here still runs the finally block, which disconnects the
                    // last connection.
                    if (cancelled) {
                        return null;
                    }
                    Logger.i(TAG, "connecting: " + url);
                    conn = (HttpURLConnection) url.openConnection();

                    // a negative timeout falls back to zero
                    int connTimeoutMs = (int) timeoutMs;
                    if (connTimeoutMs < 0) {
                        Logger.i(TAG, "invalid timeout: " + timeoutMs + ", use zero instead!");
                        connTimeoutMs = 0;
                    }
                    conn.setConnectTimeout(connTimeoutMs);
                    // Automatic redirects are off, so each hop's status, method, Location and
                    // protocol are checked in this loop.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestProperty("Accept-Encoding", "");

                    if (cancelled) {
                        return null;
                    }
                    Logger.i(TAG, "getting response code: " + url);
                    // getResponseCode connects and blocks until the status line arrives, within
                    // the connect timeout set above.
                    responseCode = conn.getResponseCode();
                    Logger.i(TAG, "got response code: " + responseCode);
                    boolean redirect = false;
                    // redirects are followed by hand
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        case HttpURLConnection.HTTP_MULT_CHOICE:
                        case HttpURLConnection.HTTP_MOVED_PERM:
                        case HttpURLConnection.HTTP_MOVED_TEMP:
                        case HttpURLConnection.HTTP_SEE_OTHER:
                        case HTTP_TEMPORARY_REDIRECT:
                            redirect = true;
                    }
                    if (redirect) {
                        redirects++;
                        if (redirects > MAX_REDIRECTS) {
                            throw new NoRouteToHostException("Too many redirects: " + redirects);
                        }
                        String method = conn.getRequestMethod();
                        if (responseCode == HTTP_TEMPORARY_REDIRECT
                                && !method.equals("GET")
                                && !method.equals("HEAD")) {
                            throw new NoRouteToHostException("Invalid redirect");
                        }
                        String location = conn.getHeaderField("Location");
                        if (location == null) {
                            throw new NoRouteToHostException("Invalid redirect");
                        }
                        URL target = new URL(url, location);
                        String protocol = target.getProtocol();
                        // Only http and https targets are followed; any other scheme fails the
                        // load.
                        if (!protocol.equals("https") && !protocol.equals("http")) {
                            throw new NoRouteToHostException("Unsupported protocol redirect");
                        }
                        Logger.i(TAG, "redirected to " + target);
                        url = target;
                        continue;
                    }
                    break;
                }
                // Because redirects are followed manually, getURL here is the last hop's URL,
                // which is the one reported to the callback.
                URL realUrl = conn.getURL();

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Bad status code: " + responseCode);
                } else {
                    String contentType = conn.getHeaderField("Content-Type");
                    if (contentType.startsWith("audio/")) {
                        // yes, return the updated URL
                        return realUrl.toString();
                    } else {
                        handleNonAudioContent(conn, contentType, redirects);
                        return realUrl.toString();
                    }
                }
            } finally {
                // Covers every exit from the loop, including cancellation, exceptions and both
                // returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        public void run() {
            String targetUrlStr;
            try {
                // Any Exception from resolving, such as bad args, too many redirects, a bad status
                // or a server error body, ends the run with onFailed and no other callback.
                targetUrlStr = resolveAudioUrl();
            } catch (Exception e) {
                callback.onFailed(e);
                return;
            }
            // Checked after resolution, so a cancel that arrives after a URL was found still
            // yields onCancelled instead of onSucceed.
            if (cancelled) {
                callback.onCancelled();
            } else {
                callback.onSucceed(new StreamingRequest(Uri.parse(targetUrlStr), null));
            }
        }

    }

    /**
     * Holder for the error fields of an HTML error body; fields stay 0 or null when their key is
     * absent.
     */
    private static class FetchResponse {
        public int code;
        public int subCode;
        public String message;
    }

}
