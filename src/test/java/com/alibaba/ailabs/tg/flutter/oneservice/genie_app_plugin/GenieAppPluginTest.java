/*
 * Reads a bundled asset through GenieAppPlugin's getNativeAsset method and compares it byte for
 * byte with the same asset opened directly.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_app_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Collections;

/** Flutter reads a file shipped in the app's assets through genie_app_plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieAppPluginTest {

    @Test
    public void nativeAssetIsReadWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GenieAppPlugin plugin = new GenieAppPlugin();
        // The binary messenger ignores everything sent, so only the handler's Result answers reach
        // the test.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, (c, m) -> {}));
        byte[] expected;
        // The expected bytes come straight from AssetManager, so the check holds whatever
        // appInfo.json contains.
        try (InputStream in = app.getAssets().open("appInfo.json")) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, (byte[]) call(plugin, "getNativeAsset", Collections.singletonMap("path", "appInfo.json")));
        // A missing asset and a missing path both end in an error whose code is failed.
        assertEquals("error:failed", call(plugin, "getNativeAsset", Collections.singletonMap("path", "none.json")));
        assertEquals("error:failed", call(plugin, "getNativeAsset", Collections.emptyMap()));
    }
}
