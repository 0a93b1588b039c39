/*
 * Starts the app's launch tasks by hand and opens HomeActivity with one cached, bound pair of
 * glasses that is not connected. It then checks the volume bar: the slider is disabled, the icon
 * has no click handler, and a tap on the bar raises the disconnection toast. Bound-device state
 * lives in the cache and in process-wide singletons, so close() tears the page down and empties
 * both after each test.
 */
package com.alibaba.wow.wowmaintab.view.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The home card's volume bar while the bound glasses are not connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceSeekBarTest {

    /**
     * Robolectric's application for the current test; it is also the context that the device cache
     * is written through, both during setup and in close().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that close() can drive the page through its lifecycle; it stays null if the test
     * fails before the page is built.
     */
    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.<DeviceBean>emptyList());
        // Clears the in-memory current device as well as the cached list, so that a later test
        // does not start with these glasses already selected.
        DeviceManager.INSTANCE.setCurrentDevice(null);
    }

    @Test
    public void disconnectedGlassesVolumeCannotBeSet() {
        // Config swaps in the plain Application, so the launch tasks the home page depends on are
        // started here, before the page is built.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else home asks for them instead
        // The device list and the info record saved next are linked by the same "u1" key; this is
        // how the cached glasses get their name and address.
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
        CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
        // setup() runs create, start and resume. Idling the main looper afterwards runs work the
        // page posted while starting, so the volume bar reflects the cached device before it is
        // read.
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VoiceSeekBar volume = c.get().findViewById(R.id.seekbar_voice);
        // A slider disabled here is the first sign that the bar treats the glasses as
        // disconnected.
        assertFalse(volume.findViewById(R.id.sb_voice).isEnabled());
        // performClick returns false when no click listener is attached, so this asserts that the
        // icon has none while the glasses are disconnected.
        assertFalse(volume.findViewById(R.id.iv_voice).performClick()); // no mute toggle
        // The tap goes to the bar's container, not to the slider. The idle that follows lets the
        // toast be posted before it is read.
        volume.findViewById(R.id.layout_voice_seekbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom layout from the baseutil module, so its text is read from that
        // layout's tvMessage view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals(app.getString(R.string.disconnection_tips), toast.getText().toString());
    }
}
