package com.alibaba.ailabs.tg.flutter.oneservice.genie_system_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Flutter asks genie_system_plugin whether a permission group is granted, on the current screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieSystemPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GenieSystemPlugin plugin;

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        plugin = attach(app, new GenieSystemPlugin());
    }

    private Object authorized(String type) throws Exception {
        return call(plugin, "isAuthorized", Collections.singletonMap("type", type));
    }

    @Test
    public void permissionGroupIsAuthorizedWhenAllItsPermissionsAre() throws Exception {
        assertEquals(false, authorized("Permission_Camera")); // no screen yet
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(false, authorized("Permission_Camera"));
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        assertEquals(true, authorized("Permission_Camera"));
        assertEquals(false, authorized("Permission_Bluetooth"));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_ADVERTISE");
        assertEquals(true, authorized("Permission_Bluetooth"));
        assertEquals(false, authorized("Permission_Unknown"));
    }

    @Test
    public void emptyRequestsAndUnknownMethodsAnswerWithoutAsking() throws Exception {
        assertEquals(false, call(plugin, "requestPermission", Collections.singletonMap("permissions", Collections.emptyList())));
        assertEquals("notImplemented", call(plugin, "nope", Collections.<String, Object>emptyMap()));
    }

    @Test
    public void requestAnswersWhetherAllAreGranted() throws Exception {
        Object camera = Collections.singletonMap("permissions", Collections.singletonList("Permission_Camera"));
        Robolectric.buildActivity(Activity.class).setup().destroy(); // leaves no screen to ask on
        assertEquals(false, call(plugin, "requestPermission", camera));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertEquals(true, call(plugin, "requestPermission", camera));
    }
}
