/*
 * Tests the system plugin's method calls: isAuthorized and requestPermission for permission
 * groups, gotoSystemSetting, installApp and exitApp, plus the reply to an unknown method. Each
 * test sets up the app in @Before and attaches a fresh plugin. Permission answers depend on
 * whether an activity is on screen, so each test builds or destroys a Robolectric activity before
 * calling. send is used where only side effects are checked. FileProvider's static root cache is
 * cleared around installApp because Robolectric gives each test its own data directories.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_system_plugin;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.FileProvider;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.Map;

/**
 * Flutter asks genie_system_plugin whether a permission group is granted, on the current screen; opens settings
 * pages, installs an APK and exits the app through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieSystemPluginTest {

    /**
     * Read when each test instance is made; JUnit makes a new instance for every test.
     */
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

    /**
     * Calls isAuthorized with a single type argument and returns the plugin's answer.
     */
    private Object authorized(String type) throws Exception {
        return call(plugin, "isAuthorized", Collections.singletonMap("type", type));
    }

    @Test
    public void permissionGroupIsAuthorizedWhenAllItsPermissionsAre() throws Exception {
        assertEquals(false, authorized("Permission_Camera")); // no screen yet
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(false, authorized("Permission_Camera"));
        // Grants CAMERA together with the Bluetooth scan and connect permissions. After that the
        // camera group answers true, while the Bluetooth group still lacks BLUETOOTH_ADVERTISE.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        assertEquals(true, authorized("Permission_Camera"));
        assertEquals(false, authorized("Permission_Bluetooth"));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_ADVERTISE");
        assertEquals(true, authorized("Permission_Bluetooth"));
        // An unknown group name answers false rather than failing.
        assertEquals(false, authorized("Permission_Unknown"));
    }

    @Test
    public void emptyRequestsAndUnknownMethodsAnswerWithoutAsking() throws Exception {
        // An empty permissions list answers false at once.
        assertEquals(false, call(plugin, "requestPermission", Collections.singletonMap("permissions", Collections.emptyList())));
        // An unknown method name comes back as "notImplemented".
        assertEquals("notImplemented", call(plugin, "nope", Collections.<String, Object>emptyMap()));
    }

    @Test
    public void requestAnswersWhetherAllAreGranted() throws Exception {
        Object camera = Collections.singletonMap("permissions", Collections.singletonList("Permission_Camera"));
        Robolectric.buildActivity(Activity.class).setup().destroy(); // leaves no screen to ask on
        // With no activity to ask on and the camera not granted, the request answers false.
        assertEquals(false, call(plugin, "requestPermission", camera));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // Once CAMERA is granted, the same request answers true.
        assertEquals(true, call(plugin, "requestPermission", camera));
    }

    /** Sends a call that Flutter does not wait on. */
    private void send(String method, String key, Object value) {
        // The result callbacks do nothing, so any answer is dropped.
        plugin.onMethodCall(new MethodCall(method, Collections.singletonMap(key, value)), new MethodChannel.Result() {
            public void success(Object r) {}
            public void error(String code, String msg, Object details) {}
            public void notImplemented() {}
        });
    }

    /** FileProvider keeps the roots of the first test's data dirs for the JVM; each Robolectric test has its own. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a static field, so clearing its map affects every later FileProvider lookup in
        // the JVM.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void settingsPagesAndTheInstallerOpen() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(true, call(plugin, "gotoSystemSetting", Collections.singletonMap("type", "Location"))); // Flutter awaits the answer
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Network, sent without waiting for the answer, opens the wireless settings page.
        send("gotoSystemSetting", "type", "Network");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        File apk = new File(app.getCacheDir(), "update.apk");
        // The file only needs to exist. Its four bytes start the way a zip archive does, as an APK
        // does.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // Cleared before the install so that FileProvider resolves its roots against this test's
        // cache directory, and cleared again afterwards so that no later test inherits them.
        forgetFileProviderRoots();
        assertEquals(true, call(plugin, "installApp", Collections.singletonMap("path", apk.getPath())));
        forgetFileProviderRoots();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI is built from the cache root's name and the file name, not from the
        // file's path.
        assertEquals("content://com.alibaba.wow.fileprovider/cache/update.apk", install.getData().toString());
        // The installer must get read permission on the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Takes the activity through the rest of its lifecycle.
        screen.pause().stop().destroy();
    }

    @Test
    public void exitAppClosesThePagesAndEndsTheProcess() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Saved so that it can be restored after the call.
        SecurityManager before = System.getSecurityManager();
        // An array lets the anonymous class record the exit status; -1 means exit was never
        // reached.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() { // the JVM stays: System.exit is only noted
            // Allows every other permission check, so only exit is intercepted.
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // The argument map is filler; the test checks only the effects below.
            send("exitApp", "x", null);
        } catch (RuntimeException e) {
            // System.exit was reached (and refused), through the service's proxy
        } finally {
            // Restored in finally, so the earlier security manager is back even if the call
            // throws.
            System.setSecurityManager(before);
        }
        // exitApp finished the open activity and killed its own process as recorded by
        // ShadowProcess.
        assertTrue(screen.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A value of 0 shows that System.exit was reached with status 0, rather than the status
        // staying at -1.
        assertEquals(0, exit[0]);
        screen.destroy();
    }
}
