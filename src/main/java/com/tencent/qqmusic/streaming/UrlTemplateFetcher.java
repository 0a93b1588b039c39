/*
 * Process-wide holder for the streaming URL template, with a built-in default and a copy fetched
 * from a remote JSON config. getUrlTemplate answers with the built-in template until a fetch has
 * stored a non-empty "playAudioUrl" value found under "url_key", and after that it returns the
 * fetched value. The first call while idle starts the fetch on the caller's executor. The state
 * moves from IDLE to LOADING and then to LOADED or FAILED; the worker writes the template and the
 * state while getUrlTemplate reads them under the instance lock.
 */
package com.tencent.qqmusic.streaming;

import android.text.TextUtils;
import android.util.JsonReader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.streaming.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTemplateFetcher {

    private static final String TAG = "UrlTemplateFetcher";

    /**
     * Each {$name} here matches a placeholder key in TmeUriLoader, which fills it or strips it, so
     * a fetched template must use the same spelling.
     */
    private static final String URL_TEMPLATE = "http://i.y.qq.com/rsc/fcgi-bin/fcg_pyq_play.fcg?songid={$songid}&songmid={$songmid}&songtype={$songtype}&fromtag={$fromtag}&uin={$uin}&code={$code}&nettype={$nettype}&os={$os}&appname={$appname}";

    /**
     * Only IDLE triggers a fetch from getUrlTemplate, and LOADING blocks a second fetch in
     * fetchTemplate.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Created eagerly at class load, so every loader in the process shares one template and one
     * fetch.
     */
    private static final UrlTemplateFetcher INSTANCE = new UrlTemplateFetcher();

    private final URL configUrl;

    @Nullable
    private String urlTemplate;

    /**
     * Read under the lock in getUrlTemplate and fetchTemplate, and written by the fetch worker.
     */
    private int state = STATE_IDLE;

    @Nullable
    private Thread fetchThread;

    private UrlTemplateFetcher() {
        URL url;
        try {
            url = new URL("https://y.gtimg.cn/music/photo/config/qmapiurljson.txt");
        } catch (MalformedURLException e) {
            // never happen
            url = null;
        }
        this.configUrl = url;
    }

    public static UrlTemplateFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * @return a valid url template, note that this method never return null!
     */
    public synchronized String getUrlTemplate(@NonNull QMThreadExecutor executor) {
        // IDLE and LOADING both return the built-in template, so callers never wait for the
        // network.
        switch (state) {
            case STATE_IDLE:
                fetchTemplate(executor);
                return URL_TEMPLATE;
            case STATE_LOADING:
                return URL_TEMPLATE;
            case STATE_LOADED:
                return urlTemplate;
            case STATE_FAILED:
            default:
                // After a failure, a template stored by an earlier fetch is still preferred over
                // the built-in one.
                if (TextUtils.isEmpty(urlTemplate)) {
                    return URL_TEMPLATE;
                } else {
                    return urlTemplate;
                }
        }
    }

    /**
     * Skips the call while a fetch is running; from any other state it marks LOADING and queues
     * one fetch. Holding the lock makes the check and the state change atomic with respect to
     * getUrlTemplate.
     */
    synchronized void fetchTemplate(@NonNull QMThreadExecutor executor) {
        if (state == STATE_LOADING)
            return;

        state = STATE_LOADING;
        // A null handler is passed, so throwables that escape this runnable are not routed
        // anywhere by this class.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection;
                // Each failing step before parsing (open, status read, non-200 status, stream)
                // logs the error, sets FAILED and returns.
                try {
                    connection = (HttpURLConnection) configUrl.openConnection();
                } catch (IOException e) {
                    Logger.e(TAG, "failed to connect: " + configUrl, e);
                    state = STATE_FAILED;
                    return;
                }

                int response;
                try {
                    response = connection.getResponseCode();
                } catch (IOException e) {
                    Logger.e(TAG, "failed to get response!", e);
                    state = STATE_FAILED;
                    return;
                }
                if (response != HttpURLConnection.HTTP_OK) {
                    Logger.e(TAG, "bad response: " + response);
                    state = STATE_FAILED;
                    return;
                }

                InputStream s;
                try {
                    s = connection.getInputStream();
                } catch (IOException e) {
                    Logger.e(TAG, "failed to get inputStream: " + configUrl, e);
                    state = STATE_FAILED;
                    return;
                }

                try {
                    try {
                        JsonReader reader = new JsonReader(new InputStreamReader(s, "UTF-8"));
                        // The expected shape is an object whose "url_key" member is an object
                        // holding "playAudioUrl"; other keys at both levels are skipped, and the
                        // last "playAudioUrl" seen wins.
                        reader.beginObject();
                        String playUrl = null;
                        while (reader.hasNext()) {
                            String key = reader.nextName();
                            if ("url_key".equals(key)) {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    key = reader.nextName();
                                    if ("playAudioUrl".equals(key)) {
                                        playUrl = reader.nextString();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // An absent or empty value leaves both the template and the state
                        // untouched.
                        if (!TextUtils.isEmpty(playUrl)) {
                            urlTemplate = playUrl;
                            state = STATE_LOADED;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "failed to parse response!", e);
                        // Any parse error, including a non-object "url_key" or a malformed body,
                        // sets FAILED.
                        state = STATE_FAILED;
                    }
                } finally {
                    // Releases the stream and the connection on every path once the stream was
                    // obtained, whether parsing succeeded or not.
                    StreamUtil.closeQuietly(s);
                    connection.disconnect();
                }
            }
        }, null);
    }

}
