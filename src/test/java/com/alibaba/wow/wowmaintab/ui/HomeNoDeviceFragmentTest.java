/*
 * Opens HomeActivity with or without a cached bound device "u1" and checks which child fragment
 * HomeMainTabFragment shows. The add-device page is a HomeNoDeviceFragment tagged "no_device" that
 * hosts FindAndBindFragment in R.id.fl_add_device. The unbind test posts a deviceUnbind event
 * through the EventCenterGroup plugin and expects the current device cleared and that page shown.
 * The cached device list and current device outlive the activity, so @After empties both.
 */
package com.alibaba.wow.wowmaintab.ui;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.gma.ui.FindAndBindFragment;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.wowmaintab.DeviceManager;
import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.data.DeviceBean;
import com.alibaba.wow.wowmaintab.data.DeviceInfo;
import com.alibaba.wow.wowmaintab.data.DeviceInfoX;
import com.alibaba.wow.wowmaintab.utils.CacheHelper;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The home tab of a user without glasses (none yet, or the last one unbound): the add-device page
 * in place of the device card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeNoDeviceFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
    }

    /** The home tab, opened with one pair of glasses bound or none. */
    private Fragment openHomeTab(boolean bound) {
        // The start-up tasks run in this order before the activity is built; OneServiceTask is
        // needed for the plugin call in the unbind test.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        if (bound) {
            // The device is cached before the activity is built, so the tab opens with glasses u1
            // bound.
            CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
            CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                    new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
        }
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the home tab is not among the activity's fragments.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f instanceof HomeMainTabFragment) return f;
        return null;
    }

    private static void assertAddDevicePageShown(Fragment tab) {
        Fragment noDevice = tab.getChildFragmentManager().findFragmentByTag("no_device");
        // The fragment's string is the failure message, so a failing check shows what was found,
        // or "null"; isVisible also requires the fragment to be added, not hidden, and to have a
        // view attached.
        assertTrue(String.valueOf(noDevice), noDevice instanceof HomeNoDeviceFragment && noDevice.isVisible());
        Fragment add = noDevice.getChildFragmentManager().findFragmentById(R.id.fl_add_device);
        // The add-device page is looked up in the no-device fragment's own child manager.
        assertTrue(String.valueOf(add), add instanceof FindAndBindFragment);
    }

    @Test
    public void withoutGlassesHomeTabEmbedsTheAddDevicePage() {
        assertAddDevicePageShown(openHomeTab(false));
    }

    @Test
    public void unbindingTheLastGlassesFromH5ShowsTheAddDevicePage() throws Exception {
        Fragment tab = openHomeTab(true);
        // With glasses bound, no "no_device" fragment has been added.
        assertNull(tab.getChildFragmentManager().findFragmentByTag("no_device"));
        // data is a JSON string inside the event, not a nested object, and its uuid names the
        // bound device u1.
        JSONObject unbind = new JSONObject().put("event", "deviceUnbind").put("data", "{\"uuid\":\"u1\"}");
        call("EventCenterGroup", "postEvent", Collections.singletonList(unbind));
        shadowOf(Looper.getMainLooper()).idle();
        // Unbinding the only device leaves no current device, and the tab switches to the
        // add-device page.
        assertNull(DeviceManager.INSTANCE.getCurrentDevice());
        assertAddDevicePageShown(tab);
    }
}
