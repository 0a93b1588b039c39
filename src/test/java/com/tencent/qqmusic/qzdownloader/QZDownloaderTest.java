/*
 * Runs a local HttpServer that answers every request with status 200 and the whole ten-byte body.
 * It then asks the play downloader for a stream-mode chunk starting at offset 4 with
 * rangeInherited set. The listener copies each data chunk into a buffer, records the result state
 * from onFinish or onUnFinish, and releases a latch. The test checks that the downloader skipped
 * the first four bytes itself, both in what it gave the listener and in where it wrote the cache
 * file.
 */
package com.tencent.qqmusic.qzdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusicsdk.network.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The play downloader streams a song chunk from its range start into the listener and the cache file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QZDownloaderTest {

    @Test
    public void chunkFromServerThatIgnoresRangeStartsAtTheRange() throws Exception {
        byte[] body = "0123456789".getBytes("US-ASCII");
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song", exchange -> { // answers the whole file, whatever the Range
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File cache = File.createTempFile("chunk", ".cache");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        CountDownLatch done = new CountDownLatch(1);
        int[] state = {-1};
        try {
            RequestMsg msg = new RequestMsg("http://127.0.0.1:" + server.getAddress().getPort() + "/song");
            msg.isStreamMode = true;
            msg.rangeInherited = true;
            // Range 4 means the chunk begins at '4'. Because the server ignores Range, the
            // downloader has to drop "0123" from the 200 response itself.
            msg.range = 4;
            Application app = RuntimeEnvironment.getApplication();
            int index = DownloadService.getPlayDownloader(app).download(msg, 3, cache.getPath(), new DownloadServiceListener() {
                @Override
                public void onDownloadData(Bundle bundle, byte[] data, int size) {
                    received.write(data, 0, size);
                }

                @Override
                public boolean onDownloading(Bundle bundle, long progress, long speed) {
                    return false;
                }

                @Override
                public void onFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
                    state[0] = resultState;
                    done.countDown();
                }

                @Override
                public void onUnFinish(int resultState, int respCode, int errorCode, Bundle bundle) {
                    state[0] = resultState;
                    done.countDown();
                }
            });
            assertTrue(index >= 0);
            // A 20 s bound keeps a stalled download from hanging the test, and a false from await
            // fails it.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(0, state[0]);
            assertEquals("456789", received.toString("US-ASCII"));
            // The chunk sits at offsets 4 to 9 with zero bytes before it, so the downloader writes
            // at the range offset rather than at the start of the file.
            assertArrayEquals(new byte[]{0, 0, 0, 0, '4', '5', '6', '7', '8', '9'}, Files.readAllBytes(cache.toPath()));
        } finally {
            // In finally, so a failed assertion still frees the port and removes the temp file.
            server.stop(0);
            cache.delete();
        }
    }
}
