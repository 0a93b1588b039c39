/*
 * Checks that the device-info plugin, once attached to a Flutter engine binding, answers
 * getAndroidDeviceInfo with a map whose model, sdkInt and appVersion equal what Android's Build
 * and WowApp report. Before the plugin is made, the app is set up in a fixed order: WowApp, then
 * storage, then ARanger, then routing.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_device_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** genie_device_plugin: Flutter reads the phone's model, system and app version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieDeviceInfoPluginTest {

    @Test
    public void deviceInfoNamesPhoneAndApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WowApp is initialised before the storage and router tasks run, in the same order as the
        // other plugin tests here.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        GenieDeviceInfoPlugin plugin = new GenieDeviceInfoPlugin();
        // The second argument is a lambda that does nothing, so nothing sent through it is
        // handled.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, (c, m) -> {}));
        // getAndroidDeviceInfo takes no arguments, so null is passed, and the answer is cast to a
        // map.
        Map<?, ?> info = (Map<?, ?>) call(plugin, "getAndroidDeviceInfo", null);
        assertEquals(Build.MODEL, info.get("model"));
        // sdkInt is compared as a string, such as "33" for API 33, not as an integer.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.get("sdkInt"));
        // appVersion must equal the version code that WowApp's app info reports.
        assertEquals(WowApp.getAppInfo().getVersionCode(), info.get("appVersion"));
    }
}
