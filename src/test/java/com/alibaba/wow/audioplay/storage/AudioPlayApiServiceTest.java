/*
 * Asks AudioPlayGroup.getMainLibrary, through the plugin call, for types 1, 2 and 3 after starting
 * the environment and the network task. Type 1 goes to the server and, with none reachable, comes
 * back as MTOP_SDK_ERROR. Types 2 and 3 are answered as fixed local values, libraries 3 and 5.
 */
package com.alibaba.wow.audioplay.storage;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.network.mtop.inner.MTopErrorHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The main music library, asked from the server for music only; the server is not reachable here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayApiServiceTest {

    @After
    public void stop() throws Exception {
        // Runs even when the test fails after its own start() call.
        AudioPlayEnv.stop();
    }

    @Test
    public void musicLibraryFailsWithTheServerAndOthersAreLocal() throws Exception {
        Application app = AudioPlayEnv.start();
        // Brings up the network layer that the type 1 request uses, so its failure comes back as
        // the mtop error code.
        new NetworkTask().start(app);
        // Type 1 (music) is the only type asked of the server; the unreachable server yields the
        // mtop SDK error code as the call's result.
        assertEquals(MTopErrorHandler.MTOP_SDK_ERROR, call("AudioPlayGroup", "getMainLibrary", Collections.singletonList(1)));
        assertEquals("{\"mainLibrary\":3}", call("AudioPlayGroup", "getMainLibrary", Collections.singletonList(2))); // podcasts
        // Type 3 (novels) maps to library 5 without any network call.
        assertEquals("{\"mainLibrary\":5}", call("AudioPlayGroup", "getMainLibrary", Collections.singletonList(3))); // novels
    }
}
