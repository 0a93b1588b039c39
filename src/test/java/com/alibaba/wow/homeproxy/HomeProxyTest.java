/*
 * Robolectric tests for the home module. Before each test, the app's startup tasks run so that
 * OService lookups and plugin calls resolve. The tab test changes tabs through the HomeProxyStatus
 * singleton and watches them through HomeStatusService, so both must share one tab state and one
 * listener set. The tab-bar test maps each default tab key back to a HomeTab. The plugin test
 * calls HomeModuleGroup methods by name, parses each JSON reply, and reads the intents Robolectric
 * records for started activities.
 */
package com.alibaba.wow.homeproxy;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.commonservice.HomeStatusService.HomeTab;
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean;
import com.alibaba.wow.homeproxy.util.HomeRouterUtil;
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyStatus;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home-wide services: the tab/status service other parts reach through OService, and the HomeModuleGroup plugins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeProxyTest {

    @Before
    public void start() {
        // The startup tasks run in this fixed order: WowApp, storage, ARanger, the router, then
        // OneService. Each test depends on all of them having run, through the router for OService
        // and through OneServiceTask for the HomeModuleGroup calls.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @Test
    public void tabChangesReachListenersUntilRemoved() {
        HomeStatusService service = OService.getService(HomeStatusService.class);
        // Puts the shared singleton on a known tab before the listener is attached. That way, the
        // first change the listener can see is the switch to ALBUM.
        HomeProxyStatus.INSTANCE.switchTab(HomeTab.HOME);
        List<HomeTab> seen = new ArrayList<>();
        // Method reference on the list, kept in a variable so the same instance can later be
        // removed.
        HomeStatusService.HomeTabListener l = seen::add;
        service.addHomeTabListener(l);
        HomeProxyStatus.INSTANCE.switchTab(HomeTab.ALBUM);
        HomeProxyStatus.INSTANCE.switchTab(HomeTab.ALBUM); // same tab: no change
        service.removeHomeTabListener(l);
        HomeProxyStatus.INSTANCE.switchTab(HomeTab.MINE);
        // Only ALBUM arrives. The repeated ALBUM switch makes no call, and the MINE switch comes
        // after removal. The current tab still becomes MINE, so removing a listener does not stop
        // tab tracking.
        assertEquals(Arrays.asList(HomeTab.ALBUM), seen);
        assertEquals(HomeTab.MINE, service.getCurrentTab());
    }

    @Test
    public void everyDefaultTabMapsToItsHomeTab() {
        List<HomeTab> tabs = new ArrayList<>();
        // Each default tab-bar item's key is turned back into a HomeTab.
        for (BottomTabBarItemBean item : HomeTabConfig.INSTANCE.createTabBarList().getList()) {
            tabs.add(HomeRouterUtil.Companion.tabFromKey(item.getKey()));
        }
        // List equality also checks order, so the default bar must list home, album, chat, mine in
        // that order.
        assertEquals(Arrays.asList(HomeTab.HOME, HomeTab.ALBUM, HomeTab.CHAT, HomeTab.MINE), tabs);
    }

    @Test
    public void phoneInfoAndSettingsShortcutsForH5() throws Exception {
        // Only the presence of the result key is checked, not its value.
        assertTrue(new JSONObject(call("HomeModuleGroup", "getPhoneRomName", null)).has("result"));
        // Under Robolectric the app is not on the battery-optimization exemption list, so the
        // result is false.
        assertEquals(false, new JSONObject(call("HomeModuleGroup", "isIgnoringBatteryOptimizations", null)).getBoolean("result"));
        Application app = RuntimeEnvironment.getApplication();
        call("HomeModuleGroup", "launchBatteryOptimizationsSettings", null);
        // getNextStartedActivity hands back recorded intents one at a time in start order, so each
        // one is read right after the call that started it.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).getNextStartedActivity().getAction());
        call("HomeModuleGroup", "launchSettings", null);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI, for
        // example "package:" followed by the package name.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
