/*
 * Robolectric tests of the home page's device sheets. openHome runs the app's startup tasks, saves
 * bound glasses through CacheHelper and opens HomeActivity. The tests then click views, find the
 * sheets by fragment tag and idle the main looper after each click. One test picks the second of
 * two glasses and expects it to become current, both in DeviceManager and in the name view. The
 * other opens the connect-tips sheet from the error layout and expects its button to start
 * ManualConnectActivity. close() tears the activity down and clears the saved list and current
 * device, which outlive each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.ailabs.gma.ui.ManualConnectActivity;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home tab's device sheets: switching between bound glasses, and help when they are disconnected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSelectSheetDialogTest {

    /**
     * Held as a field so close() clears the same cache that openHome wrote into.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until openHome runs. close() checks it so that a test failing earlier still clears the
     * cache.
     */
    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        // Pausing, stopping and destroying takes the activity through its full teardown, so WowApp
        // no longer counts it as started.
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
    }

    /** Home opened with the given glasses bound (none connected); the first is current. */
    private void openHome(String... names) {
        // The test application is a plain Application, so the startup tasks are run here by hand.
        // HomeActivity is built only after all of them.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        List<DeviceBean> bound = new ArrayList<>();
        // Glasses at index i get uuid "u" + i and address "AA:BB:" + i. For example, "Glasses A"
        // and "Glasses B" get u0 and u1, and the picker test expects u1 after choosing the second.
        for (int i = 0; i < names.length; i++) {
            String uuid = "u" + i;
            bound.add(new DeviceBean(1, 0L, 0L, i, 1L, uuid));
            CacheHelper.INSTANCE.saveDeviceInfo(app, uuid, new DeviceInfo(
                    new DeviceInfoX(null, null, names[i], uuid, "AA:BB:" + i, 0, 0, null), null, false, false));
        }
        // Saved once, after the loop, so the list holds every bean together.
        CacheHelper.INSTANCE.saveDeviceList(app, bound);
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idled so that work posted during setup has run before the tests read any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingTheOtherGlassesMakesThemCurrent() {
        openHome("Glasses A", "Glasses B");
        TextView name = c.get().findViewById(R.id.tv_wow_name);
        assertEquals("Glasses A", name.getText().toString());
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the click on the name did not open the sheet, and the next line then
        // throws.
        DialogFragment picker = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("DeviceSelectSheetDialog");
        // The test takes fl_device_two to be the second glasses, uuid u1.
        picker.getDialog().findViewById(R.id.fl_device_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", DeviceManager.INSTANCE.getCurrentDevice().getDeviceInfo().getUuid());
        assertEquals("Glasses B", name.getText().toString());
    }

    @Test
    public void disconnectedGlassesOfferTheManualConnectPage() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else home asks for them instead
        // The permissions are granted above, before openHome, so they are in place when
        // HomeActivity starts.
        openHome("Glasses A");
        // With no glasses connected, the page is expected to show layout_error, and clicking it
        // opens the tips sheet.
        c.get().findViewById(R.id.layout_error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tips = (DialogFragment) c.get().getSupportFragmentManager()
                .findFragmentByTag("DeviceConnectTipsSheetDialog");
        tips.getDialog().findViewById(R.id.tv_tips_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes and returns the oldest started intent, so this assert
        // fails if another page was started first.
        assertEquals(ManualConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
