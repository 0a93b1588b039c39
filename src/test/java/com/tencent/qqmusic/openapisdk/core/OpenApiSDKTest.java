/*
 * Three tests against the SDK's shared singletons: init from a process other than the configured
 * one, the init task's handling of the Dolby option, and registration of a song cache callback
 * read through reflection. Teardown puts Global's process name, app credentials, and decode and
 * debug flags back to empty or false, as Global.INSTANCE is one object shared by all tests.
 */
package com.tencent.qqmusic.openapisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.player.SongCacheCallback;
import com.tencent.qqmusic.openapisdk.core.startup.task.FirstMainInitTask;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.player_impl.SongCacheImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The music SDK's entry: it starts only in its own process and serves no API before it has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenApiSDKTest {

    @After
    public void reset() {
        Global.INSTANCE.setSdkInitProcessName("");
        Global.INSTANCE.setOpiAppId("");
        Global.INSTANCE.setOpiAppKey("");
        Global.INSTANCE.setOpiDeviceId("");
        Global.INSTANCE.setHardDecodeEnabled(false);
        Global.INSTANCE.setDebugMode(false);
    }

    @Test
    public void apisNeedTheSdkStartedInItsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        Global.INSTANCE.setSdkInitProcessName(":player"); // this is not that process
        // init returns 1 here and the SDK stays uninitialized, so no API may be handed out.
        assertEquals(1, OpenApiSDK.init(app, "id", "key", "device1", false));
        assertFalse(OpenApiSDK.INSTANCE.isInitialized());
        try {
            OpenApiSDK.getLoginApi();
            fail("login api served before start");
        } catch (Exception expected) {
            assertTrue(expected instanceof SDKException);
            // Both the exception type and its exact message are checked, so changing the message
            // text breaks this test.
            assertEquals("SDK已销毁或未初始化", expected.getMessage());
        }
    }

    @Test
    public void theDolbyOptionTurnsOnHardDecodingNotDebugMode() {
        Application app = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig(app, "id", "key", "device1");
        config.setUseMediaPlayerWhenPlayDolby(true);
        OpenApiSDK.INSTANCE.setInitConfig(config);
        // The first main init task runs directly on the config set above, without init, so only
        // its reading of the config is checked.
        new FirstMainInitTask().doWork();
        assertTrue(Global.INSTANCE.isHardDecodeEnabled());
        assertFalse(Global.INSTANCE.isDebugMode()); // still the release servers
    }

    @Test
    public void aRegisteredCacheCallbackIsKeptUntilUnregistered() throws Exception {
        SongCacheCallback callback = new SongCacheCallback() {
            @Override public void onSongCached(SongInfo songInfo) { }
            @Override public void onCacheProgress(SongInfo songInfo, int progress) { }
            @Override public void onCacheComplete() { }
        };
        Field field = SongCacheImpl.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        // get(null) reads a static field; the same list object is checked after both calls, so
        // registration must change it in place rather than replace it.
        List<?> callbacks = (List<?>) field.get(null);
        SongCacheImpl.INSTANCE.registerCacheCallback(callback);
        // Equality with a one-element list also requires the list to hold no callback from before.
        assertEquals(List.of(callback), callbacks);
        SongCacheImpl.INSTANCE.unregisterCacheCallback(callback);
        assertTrue(callbacks.isEmpty());
    }
}
