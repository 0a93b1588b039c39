/*
 * Calls the NavigationGroup plugin through PluginCall after the launch tasks that set up the
 * router and OneService, with location permissions granted or withheld on the shadow application.
 * getLocation answers from the MMKV location cache, and hasCompleteLocationPermissions reports a
 * code for each permission state. requestCompleteLocationPermissions starts the permission page,
 * which closes once everything is granted.
 */
package com.alibaba.wow.navigate.oneservice;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.location.LatLng;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.navigate.agent.LocationCacheManager;
import com.alibaba.wow.navigate.utils.permission.CheckPermissionsActivity;
import com.taobao.aranger.ARanger;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** H5/Flutter ask NavigationGroup for the phone's location and location permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationOneServicePluginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @After
    public void forget() {
        // The cached fix lives in the default MMKV across tests, so it is removed after each one.
        MMKV.defaultMMKV().removeValueForKey(LocationCacheManager.LOCATION_CACHE_KEY);
    }

    private static JSONObject nav(String method, Object arg) throws Exception {
        // A null arg sends no argument list at all; otherwise the one argument is wrapped in a
        // list, and the plugin's answer string is parsed as JSON.
        return new JSONObject(call("NavigationGroup", method, arg == null ? null : Collections.singletonList(arg)));
    }

    @Test
    public void cachedLocationIsAnswered() throws Exception {
        // Fine, coarse and background location are all granted, which is the state in which
        // hasCompleteLocationPermissions answers isComplete true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationCacheManager.INSTANCE.put(new LatLng(30.5, 120.25));
        // With a fix just cached, maxDelay 60 gets code 200 and the cached coordinates as numbers.
        JSONObject r = nav("getLocation", new JSONObject().put("maxDelay", 60));
        assertEquals(200, r.getInt("code"));
        assertEquals(30.5, r.getDouble("latitude"), 0);
        assertEquals(120.25, r.getDouble("longitude"), 0);
        assertEquals(true, nav("hasCompleteLocationPermissions", null).getBoolean("isComplete"));
    }

    @Test
    public void withoutPermissionOnlyTheCodeIsAnswered() throws Exception {
        JSONObject r = nav("getLocation", new JSONObject());
        // With nothing granted, the answer is just the code 900008, with no coordinates.
        assertEquals("{\"code\":900008}", r.toString());
        JSONObject p = nav("hasCompleteLocationPermissions", null);
        assertEquals(false, p.getBoolean("isComplete"));
        assertEquals(900008, p.getInt("code"));
        // foreground only: still not complete, the background grant is missing
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting only fine and coarse changes the code from 900008 to 900007.
        assertEquals(900007, nav("hasCompleteLocationPermissions", null).getInt("code"));
    }

    @Test
    public void permissionRequestOpensThePermissionPage() throws Exception {
        org.robolectric.android.controller.ActivityController<android.app.Activity> page =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup(); // the H5 page
        // The request answers an empty JSON object at once and the permission page is started
        // afterwards, so the loop below polls for it.
        assertEquals("{}", call("NavigationGroup", "requestCompleteLocationPermissions", Collections.singletonList(new JSONObject())));
        android.content.Intent next = null;
        // Up to 40 tries 50 ms apart, about 2 s, running the main looper before each read of the
        // next started activity.
        for (int i = 0; i < 40 && next == null; i++, Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CheckPermissionsActivity.class.getName(), next.getComponent().getClassName());
        // The page is asked for coarse then fine location, in that order; background location is
        // not in the list.
        assertEquals(java.util.Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                java.util.Arrays.asList(next.getStringArrayExtra(CheckPermissionsActivity.PERMISSIONS)));
        // the user grants everything: the permission page closes and the check ends
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // setup() creates, starts and resumes the permission page with all permissions already
        // granted.
        org.robolectric.android.controller.ActivityController<CheckPermissionsActivity> check =
                org.robolectric.Robolectric.buildActivity(CheckPermissionsActivity.class, next).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // With nothing left to grant, the page is finishing once the looper has run.
        org.junit.Assert.assertTrue(check.get().isFinishing());
        check.pause().stop().destroy();
        page.pause().stop().destroy(); // WowApp counts started pages
    }
}
