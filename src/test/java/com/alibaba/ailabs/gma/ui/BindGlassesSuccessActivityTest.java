/*
 * Robolectric tests for the glasses-adding flow. Each test builds one page with
 * ActivityController, clicks a view, and idles the main looper so posted work runs. It then reads
 * the started intent, the view visibility or the scheduled alarm. The @Before method runs the
 * app-wide start-up calls before any page is built. Each test ends with pause, stop and destroy.
 * Tests whose page starts a scan also stop it through ScanDeviceHelper.getInstance.
 */
package com.alibaba.ailabs.gma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean;
import com.alibaba.ailabs.gma.scan.ScanAlarmReceiver;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

/** Adding glasses: the home card, the guide that leads home, a failure page that re-arms the scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindGlassesSuccessActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Runs before every test in this fixed order; GenieOneServicePluginTest sets itself up
        // with the same sequence.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @Test
    public void guideFromAnEntranceClosesToHome() {
        Intent start = new Intent(app, BindGlassesSuccessActivity.class).putExtra("entrance", "mine");
        // setup() drives create, start and resume, so the layout exists before the looper is
        // idled.
        ActivityController<BindGlassesSuccessActivity> c = Robolectric.buildActivity(BindGlassesSuccessActivity.class, start).setup();
        BindGlassesSuccessActivity a = c.get();
        // Runs work the page posted to the main thread during setup, so visibility is read after
        // it has settled.
        shadowOf(Looper.getMainLooper()).idle();

        // opened from an entrance, the success part is skipped and the guide shows at once
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_bottom).getVisibility());
        a.findViewById(R.id.iv_close).performClick();
        // Idles so any step of the close handling posted to the main thread runs before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the router hands wowai://home to the manifest's home filter
        assertEquals("wowai://home", shadowOf(app).getNextStartedActivity().getDataString());
        c.pause().stop().destroy(); // drops its wear listener
    }

    @Test
    public void startRevealsTheGuideBehindTheCurtain() {
        ActivityController<BindGlassesSuccessActivity> c = Robolectric.buildActivity(BindGlassesSuccessActivity.class).setup();
        BindGlassesSuccessActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Built without extras, the page opens on the success part first.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_success).getVisibility());
        a.findViewById(R.id.tv_start).performClick(); // snapshots the success part for the curtain
        // Idles so the posted part of the reveal runs before the two visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.cl_success).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_bottom).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void manualScanButtonStartsScanning() {
        // Key names and values match the intent ManualConnectActivity builds in
        // choosingAModelOpensItsScan, so the page starts as that flow would start it.
        Intent start = new Intent(app, ManualScanActivity.class).putExtra("key_pid", 7).putExtra("key_bt_name", "BT-7");
        ActivityController<ManualScanActivity> c = Robolectric.buildActivity(ManualScanActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View scan = c.get().findViewById(R.id.btn_scan);
        scan.performClick();
        // INVISIBLE rather than GONE, so the button keeps its place in the layout while the
        // scanning row shows.
        assertEquals(View.INVISIBLE, scan.getVisibility());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_scanning).getVisibility());
        c.pause().stop().destroy();
        // The scan begun by the click is held by the helper from getInstance; stopping it there
        // ends it whatever the page's teardown did.
        ScanDeviceHelper.getInstance(app).forceStopScan(app);
    }

    @Test
    public void failurePageLinksBluetoothSettingsAndRearmsTheScan() {
        // Built without extras; setup alone must leave no alarm, as the next assertion checks.
        ActivityController<BindGlassesFailNormalActivity> c = Robolectric.buildActivity(BindGlassesFailNormalActivity.class).setup();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        assertNull(alarms.peekNextScheduledAlarm()); // no background scan while the page shows

        TextView step = c.get().findViewById(R.id.tv_bluetooth_settings);
        Spanned text = (Spanned) step.getText();
        // Takes the first clickable span in the Bluetooth step and calls its onClick with the
        // TextView, as a tap on the linked words would; the cast fails if the text is not Spanned.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(step);
        // The span starts the system Bluetooth settings screen from the page, so the page's own
        // shadow holds the intent.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());

        // Teardown is the step that schedules the background scan: no alarm existed before it, and
        // one exists after.
        c.pause().stop().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's PendingIntent is unwrapped through its shadow to check that it targets
        // ScanAlarmReceiver.
        assertEquals(ScanAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Only checks that the trigger time lies in the future, so any delay length passes.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Cancels through the same PendingIntent so no alarm stays scheduled after the test.
        am.cancel(alarm.operation);
    }

    @Test
    public void homeCardWithoutFoundGlassesOpensManualAdd() throws Exception {
        // ForceUpdateDetailActivity only serves as a host with a support fragment manager for the
        // card.
        ActivityController<ForceUpdateDetailActivity> c = Robolectric.buildActivity(ForceUpdateDetailActivity.class).setup();
        FindAndBindFragment card = new FindAndBindFragment(); // as the home page embeds /home/add_new_device
        // commitNow attaches the fragment synchronously, so requireView below does not throw.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        Thread.sleep(600); // past the fast-click guard (wall-clock time) of an earlier click
        // With nothing found in this test, tapping the connect area must lead to
        // ManualConnectActivity, as checked below.
        card.requireView().findViewById(R.id.cl_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ManualConnectActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void choosingAModelOpensItsScan() {
        ActivityController<ManualConnectActivity> c = Robolectric.buildActivity(ManualConnectActivity.class).setup();
        ManualConnectActivity a = c.get();
        ArrayList<SelectGlassesBean> models = new ArrayList<>(); // as the server lists them
        // The fourth argument, 7, and the last, "BT-7", are the ones checked: they come back as
        // key_pid and key_bt_name in the scan intent.
        models.add(new SelectGlassesBean(null, null, null, 7, null, "Model 7", null, null, null, "https://v", "BT-7"));
        // Pushes the list into the view model's glasses types; the idle that follows lets the
        // observer fill the list.
        a.getViewModel().getGlassesTypes().setValue(models);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rv_content);
        // A RecyclerView creates no child views until it is measured and laid out; laying it out
        // at 1000 by 2000 gives the first item a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Clicking the first row chooses that model; the page starts the scan from itself, so its
        // own shadow holds the intent.
        list.getChildAt(0).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ManualScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(7, scan.getIntExtra("key_pid", 0));
        assertEquals("BT-7", scan.getStringExtra("key_bt_name"));
        c.pause().stop().destroy();
        ScanDeviceHelper.getInstance(app).forceStopScan(app); // the page started a scan
    }
}
