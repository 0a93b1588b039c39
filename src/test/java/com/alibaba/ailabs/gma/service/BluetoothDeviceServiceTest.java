/*
 * Runs the permission flow: JurisdictionUtil asks the service over IPC, and the service, lacking
 * the Bluetooth permissions, shows TgJurisdictionDialogNew on the given page. The test checks the
 * dialog lists one row and closes it with its cancel button. It then checks that a later
 * background scan shows no dialog. The @After hook clears the util's view and the stored close
 * flag, so the dialog can appear again.
 */
package com.alibaba.ailabs.gma.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.dialog.TgJurisdictionDialogNew;
import com.alibaba.ailabs.gma.utils.JurisdictionUtil;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** A permission check or scan asked for without the Bluetooth permissions lists what is missing; once closed, background scans ask no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDeviceServiceTest {

    @After
    public void reset() {
        JurisdictionUtil.getInstance().clearView();
        // Removing this key undoes the close tap recorded during the test, which is what keeps
        // later background scans quiet.
        MMKV.defaultMMKV().removeValueForKey("juridiction_dialog_close_btn_taped");
    }

    @Test
    public void scanWithoutPermissionShowsWhatIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = c.get();
        ServiceController<BluetoothDeviceService> link = Robolectric.buildService(BluetoothDeviceService.class).create();
        BluetoothDeviceService service = link.get();
        JurisdictionUtil.getInstance().queryAppJurisdiction(page); // as the home page asks it, over the GMA IPC
        // Up to 50 rounds, each moving the main looper 50 ms ahead and sleeping 20 ms, because the
        // query crosses IPC before the dialog shows; if it never appears, dialog.getView() throws.
        for (int i = 0; i < 50 && page.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        TgJurisdictionDialogNew dialog = (TgJurisdictionDialogNew) page.getSupportFragmentManager()
                .findFragmentByTag("bottom_sheet_dialog");
        RecyclerView rows = dialog.getView().findViewById(R.id.lv_jurisdiction);
        assertEquals(1, rows.getAdapter().getItemCount()); // nearby devices; location is not asked for from API 31
        // This tap is what records the close; idling lets its handlers finish before the scan
        // below.
        dialog.getView().findViewById(R.id.iv_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With the close recorded, a scan started from the foreground callback must not bring the
        // dialog back.
        service.startScan("BluetoothDeviceService->onForeground", true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog"));
        c.pause().stop().destroy();
        link.destroy(); // no glasses link stays on the event bus for later tests
    }
}
