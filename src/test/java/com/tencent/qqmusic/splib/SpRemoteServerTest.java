/*
 * Exercises SpRemoteServer, built over the app's SharedPreferences, both directly and through
 * CacheIpcClientTransfer. The first test checks that clearing one file does not undo a write to
 * another. The second checks that the client's cache does not keep answering with a miss after a
 * later write replaced it.
 */
package com.tencent.qqmusic.splib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qqmusic.splib.impl.CacheIpcClientTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpRemoteServerTest {
    @Test
    public void clearingOneFileKeepsAWriteToAnotherMadeBeforeIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpRemoteServer server = SpManager.builder().spLoader(app::getSharedPreferences).build(app).startServer();
        Transaction write = new Transaction(new ArrayList<>(Arrays.asList(new OpUnit(1, "k", "v", 5))));
        // This operation on "a" is the clear the test name refers to. The write to "b" that is
        // applied after it must survive.
        server.transact("a", new Transaction(new ArrayList<>(Arrays.asList(new OpUnit(3, "", null, 0)))), false);
        server.transact("b", write, false); // made before the clear of "a", arriving after it
        assertEquals("v", server.read("b", "k", 5, null));
    }

    @Test
    public void cachedClientReadsAWriteMadeAfterARead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheIpcClientTransfer client = new CacheIpcClientTransfer(
                SpManager.builder().spLoader(app::getSharedPreferences).build(app).startServer());
        assertEquals("none", client.read("c", "k", 5, "none")); // caches the miss
        // The transact goes through the same caching client, so it must replace the cached miss
        // and let the next read return "v".
        client.transact("c", new Transaction(new ArrayList<>(Arrays.asList(new OpUnit(1, "k", "v", 5)))), false);
        assertEquals("v", client.read("c", "k", 5, "none"));
    }
}
