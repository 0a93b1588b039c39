/*
 * Checks that TmeUriLoader follows a 307 redirect. A local server answers /a with Location /b, and
 * answers /b with 200 and audio/mpeg. The loader builds its request URL from UrlTemplateFetcher's
 * template for the given mid. The fetcher singleton's private template and state fields are set by
 * reflection, so the loader aims at the local server. The callback writes the first resolved URI's
 * path, or the error text, into a shared array and releases a latch.
 */
package com.tencent.qqmusic.streaming;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TmeUriLoaderTest {
    @Test
    public void temporaryRedirectFollowsItsLocation() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a", ex -> {
            ex.getResponseHeaders().add("Location", "/b");
            // A length of -1 sends the headers with no response body.
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        server.createContext("/b", ex -> {
            ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            UrlTemplateFetcher fetcher = UrlTemplateFetcher.getInstance();
            set(fetcher, "urlTemplate", "http://127.0.0.1:" + server.getAddress().getPort() + "/a?m={$songmid}");
            set(fetcher, "state", 2); // loaded
            CountDownLatch done = new CountDownLatch(1);
            Object[] result = new Object[1];
            // The loader gets a 5 s limit, while the test waits up to 10 s on the latch, so a
            // timeout reported through onFailed still arrives before the check.
            new TmeUriLoader("mid", RuntimeEnvironment.getApplication()).startLoading(5, TimeUnit.SECONDS,
                    new UriLoader.Callback() {
                        @Override
                        public void onSucceed(StreamingRequest request) {
                            result[0] = request.uris.get(0).getPath();
                            done.countDown();
                        }

                        @Override
                        public void onCancelled() {
                            done.countDown();
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            result[0] = error.toString();
                            done.countDown();
                        }
                    });
            // The result of await is not checked. If nothing arrives, result stays null and the
            // assertion below fails.
            done.await(10, TimeUnit.SECONDS);
            // /b is the path after the redirect. On failure the error text in result shows up in
            // the assertion message.
            assertEquals("/b", result[0]);
        } finally {
            server.stop(0);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only in the target's exact runtime class, not in its
        // superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
