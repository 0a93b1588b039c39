/*
 * Drives the CommonShare/shareCenter plugin through the OneService call path and checks what it
 * shows or starts on a plain Robolectric activity. Each test gets a freshly launched app and one
 * resumed activity from the setup method, and the teardown takes that activity down again. The
 * shared helper wraps one JSON object as the call's only argument. The tests cover three outcomes:
 * a panel listing the requested targets, a direct system chooser when "System" is the only target,
 * and a "-1" answer for bad arguments.
 */
package com.alibaba.wow.share;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.share.dialog.ShareBottomSheetDialog;
import com.taobao.aranger.ARanger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** The share panel asked for by H5/Flutter (CommonShare/shareCenter) over the page in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareOneServicePluginTest {

    /**
     * Holds the activity started in setup so the teardown can pause, stop and destroy it.
     */
    private ActivityController<Activity> controller;
    /**
     * The foreground page the plugin is expected to share over; the chooser test reads the intents
     * it starts from this activity.
     */
    private Activity page;

    /**
     * Launch tasks run in dependency order: app info first, then storage, IPC, router and finally
     * OneService, which registers the plugins that the calls reach.
     */
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        controller = Robolectric.buildActivity(Activity.class).setup();
        page = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy(); // WowApp counts started pages
    }

    /**
     * Sends p as the single argument of shareCenter and returns the plugin's string answer, such
     * as "-1" on refusal.
     */
    private static String share(JSONObject p) throws Exception {
        return call("CommonShare", "shareCenter", Collections.singletonList(p));
    }

    /**
     * Two targets, WeChat and System, should open the bottom-sheet panel rather than going
     * straight to a chooser.
     */
    @Test
    public void panelShowsTheAskedTargets() throws Exception {
        share(new JSONObject().put("targets", new JSONArray().put("WeChat").put("System")).put("linkUrl", "https://a.example"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareBottomSheetDialog);
        assertTrue(sheet.isShowing());
        RecyclerView options = sheet.findViewById(R.id.recyclerView);
        // The RecyclerView creates no item views until it is measured and laid out, so it is given
        // a 1080-pixel-wide exact pass before its children are counted.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        assertEquals(2, options.getChildCount()); // WeChat friend and more
        TextView cancel = sheet.findViewById(R.id.tvCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(sheet.isShowing());
    }

    /**
     * A single "System" target skips the panel and starts ACTION_CHOOSER, wrapping a send intent
     * that carries the link as EXTRA_TEXT.
     */
    @Test
    public void systemOnlyGoesStraightToTheChooserFilesAsContentUris() throws Exception {
        share(new JSONObject().put("targets", new JSONArray().put("System")).put("linkUrl", "https://a.example"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://a.example", send.getStringExtra(Intent.EXTRA_TEXT));
        // The image must really exist under the app's external DCIM folder, because the plugin is
        // expected to turn its path into a FileProvider content URI instead of passing a raw file
        // path.
        File photo = new File(page.getExternalFilesDir(Environment.DIRECTORY_DCIM), "a.jpg");
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        share(new JSONObject().put("targets", new JSONArray().put("System")).put("imageUrl", new JSONArray().put(photo.getPath())));
        send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.alibaba.wow.fileprovider/external_files/DCIM/a.jpg",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /**
     * Image and video together, a null argument list, and getShareDataByMd5 with an empty object
     * are each expected to be answered with "-1".
     */
    @Test
    public void mixedMediaAndMissingParamsAreRefused() throws Exception {
        assertEquals("-1", share(new JSONObject().put("targets", new JSONArray().put("System"))
                .put("imageUrl", new JSONArray().put("/a.jpg")).put("videoUrl", new JSONArray().put("/b.mp4"))));
        assertEquals("-1", call("CommonShare", "shareCenter", null));
        assertEquals("-1", call("CommonShare", "getShareDataByMd5", Collections.singletonList(new JSONObject())));
    }
}
