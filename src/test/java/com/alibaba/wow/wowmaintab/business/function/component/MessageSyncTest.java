/*
 * Builds DeviceFunctionRVAdapter grids of Entrance items inside a plain FragmentActivity and lays
 * them out by hand so their child views exist. It then clicks items and checks the next started
 * activity, the latest toast, or dialog fragments found by tag. setAvailable on the adapter stands
 * for the glasses being connected. The screen-record test stores a "don't remind" choice that
 * @After removes.
 */
package com.alibaba.wow.wowmaintab.business.function.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.notification.activity.WowNotificationActivity;
import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.data.Entrance;
import com.alibaba.wow.wowmaintab.data.Status;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;
import com.alibaba.wow.wowmaintab.ui.adapter.DeviceFunctionRVAdapter;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The home tab's function grid: message sync, settings, sound and screen record, with and without glasses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        CacheHelper.INSTANCE.removeValue(app, "key_cap_not_remind__"); // "don't remind" of no user and glasses
    }

    /**
     * An exact 3000 by 3000 pixel size, so every entry gets a child view that the tests can click.
     */
    private static void layout(RecyclerView grid) {
        int size = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 3000, 3000);
    }

    /**
     * Returns the intent the click started, or null when it started nothing.
     */
    private Intent click(RecyclerView grid, int item) {
        grid.getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Uses the explicit component if there is one; otherwise the package manager resolves the
     * implicit intent, which throws if no activity matches.
     */
    private static String page(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void itemsOpenTheirPagesOnlyWithGlassesConnected() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        c = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView grid = new RecyclerView(c.get());
        grid.setLayoutManager(new LinearLayoutManager(c.get(), RecyclerView.HORIZONTAL, false));
        // The second argument picks how an entry behaves, and the fifth is the route it opens; the
        // two routed entries both lead to the login page.
        DeviceFunctionRVAdapter adapter = new DeviceFunctionRVAdapter(Arrays.asList(
                new Entrance(null, "messageSync", "Sync", null, null, null),
                new Entrance(null, "other", "Settings", null, "wowai://login_page", null),
                new Entrance(null, "glassSetting", "Glasses", null, "wowai://login_page", null)), c.get());
        grid.setAdapter(adapter);
        layout(grid);

        HomeMainTabFragment.Companion.setNoPermission(false); // as the home tab last saw it
        assertNull(click(grid, 0)); // no glasses connected
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals(app.getString(R.string.disconnection_tips), toast.getText().toString());
        assertEquals(LoginActivity.class.getName(), page(click(grid, 2))); // glasses settings open anyway

        adapter.setAvailable(true); // as the home tab does on connection
        // Laid out again, so the clicks below go to views that are bound after the change.
        layout(grid);
        assertEquals(WowNotificationActivity.class.getName(), page(click(grid, 0))); // listener access not granted yet
        // The plain "other" entry opens its route once the glasses are connected.
        assertEquals(LoginActivity.class.getName(), page(click(grid, 1)));
    }

    /** A grid of one entry, with glasses connected. */
    private RecyclerView grid(Entrance entry) {
        // LoginTask runs with no account set, so these grids are used signed out, with the glasses
        // marked connected.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app); // signed out
        c = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView grid = new RecyclerView(c.get());
        grid.setLayoutManager(new LinearLayoutManager(c.get()));
        DeviceFunctionRVAdapter adapter = new DeviceFunctionRVAdapter(Collections.singletonList(entry), c.get());
        adapter.setAvailable(true);
        grid.setAdapter(adapter);
        layout(grid);
        return grid;
    }

    /**
     * Null when no fragment has the tag or it is no longer added, so a dismissed dialog reads as
     * gone.
     */
    private View dialog(String tag) {
        DialogFragment d = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || !d.isAdded() ? null : d.requireView();
    }

    @Test
    public void chosenSoundBecomesTheEntrysStatus() {
        // LinkedHashMap keeps the order standard, then quiet.
        Map<String, Status> sounds = new LinkedHashMap<>();
        sounds.put("standard", new Status(null, "Standard"));
        sounds.put("quiet", new Status(null, "Quiet"));
        // Starts on "standard"; choosing Quiet must store the key "quiet", not the label.
        Entrance sound = new Entrance(sounds, "glassSoundEffect", "Sound", "standard", null, null);
        click(grid(sound), 0);
        View sheet = dialog("DeviceSoundSelectSheetDialog");
        assertEquals("Quiet", ((TextView) sheet.findViewById(R.id.tv_sound_quiet)).getText().toString());
        sheet.findViewById(R.id.fl_sound_quiet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("quiet", sound.getStatus());
        assertNull(dialog("DeviceSoundSelectSheetDialog"));
    }

    @Test
    public void screenRecordExplainsFirstUntilToldNotToRemind() {
        RecyclerView grid = grid(new Entrance(null, "screenRecord", "Record", null, null, null));
        click(grid, 0);
        View about = dialog("AboutCaptureRecordScreenDialog");
        // Ticks "don't remind", then confirms; the explanation closes and the record dialog, found
        // below by tag, is left open.
        about.findViewById(R.id.no_remind_container).performClick();
        about.findViewById(R.id.btn_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("AboutCaptureRecordScreenDialog"));
        ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("CaptureRecordScreenDialog")).dismiss();
        // Dismissal is posted, so the looper is drained before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        click(grid, 0);
        // With "don't remind" stored, the second click skips the explanation and shows the record
        // dialog straight away.
        assertNull(dialog("AboutCaptureRecordScreenDialog"));
        assertTrue(dialog("CaptureRecordScreenDialog") != null);
    }
}
