/*
 * Checks that the factory's fallback HTTP engine returns a 302 unchanged when a request turns
 * redirect following off. A JDK HttpServer on a free loopback port answers /old with 302 and a
 * Location of /new, and any other path with 200.
 */
package com.uc.base.net.unet.fallback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine used while the native unet library is not loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FallbackHttpEngineTest {

    @Test
    public void requestNotFollowingRedirectsGetsTheRedirect() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean moved = exchange.getRequestURI().getPath().equals("/old");
            if (moved) exchange.getResponseHeaders().add("Location", "/new");
            // A length of -1 means no body, so the response ends with the headers.
            exchange.sendResponseHeaders(moved ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/old";
            assertEquals(302, UnetEngineFactory.getInstance().getFallbackEngine()
                    .newRequest(new HttpRequestInfo(url).followRedirect(false)).execute().statusCode());
        } finally {
            // Stopped with no delay so each run frees its port and server thread.
            server.stop(0);
        }
    }
}
