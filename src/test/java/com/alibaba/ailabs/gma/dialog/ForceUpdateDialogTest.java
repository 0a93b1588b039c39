/*
 * Shows the forced-update dialog inside a ForceUpdateDetailActivity under Robolectric and checks
 * it by clicking its views. Each test runs the app's shared setup, shows the dialog through the
 * host's fragment manager and drains the main looper, then reads the intent the host's shadow
 * recorded. The first test also opens the details page from that intent and checks what it
 * displays.
 */
package com.alibaba.ailabs.gma.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.ui.ForceUpdateDetailActivity;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The forced glasses update notice names the short version and opens the update details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForceUpdateDialogTest {

    @Test
    public void noticeShowsVersionAndOpensDetails() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        // The detail activity serves only as a FragmentActivity host here, and setup() takes it to
        // resumed so the fragment manager can commit the dialog.
        ActivityController<ForceUpdateDetailActivity> c = Robolectric.buildActivity(ForceUpdateDetailActivity.class).setup();
        ForceUpdateDetailActivity host = c.get();
        GmaOtaInfo ota = new GmaOtaInfo(); // as the update check returns it
        ota.setVersion("1.2.3-beta");
        ota.setSize("10485760");
        ota.setDescription("Fixes");
        new ForceUpdateDialog(296, false, false, false, ota).show(host.getSupportFragmentManager(), "force_update_dialog");
        // show() commits the fragment asynchronously, so idling the main looper runs that commit
        // and creates the dialog; without it findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        ForceUpdateDialog dialog = (ForceUpdateDialog) host.getSupportFragmentManager().findFragmentByTag("force_update_dialog");

        String content = ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString();
        // From "1.2.3-beta" the text must keep "1.2.3" and drop the "-beta" suffix.
        assertTrue(content.contains("1.2.3"));
        assertFalse(content.contains("beta"));
        dialog.getDialog().findViewById(R.id.tv_detail).performClick();
        // getNextStartedActivity pops the first intent the host recorded, here the one the detail
        // click started; the description travels in the "update_detail" extra.
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals("Fixes", details.getStringExtra("update_detail"));
        ActivityController<ForceUpdateDetailActivity> page = Robolectric.buildActivity(ForceUpdateDetailActivity.class, details).setup();
        assertEquals("Fixes", ((TextView) page.get().findViewById(R.id.tv_content)).getText().toString());
        page.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void confirmOpensTheReleaseUpdatePage() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        ActivityController<ForceUpdateDetailActivity> c = Robolectric.buildActivity(ForceUpdateDetailActivity.class).setup();
        ForceUpdateDetailActivity host = c.get();
        // Built with the no-argument constructor, so no OTA info is set, and the confirm path must
        // still produce a URL.
        new ForceUpdateDialog().show(host.getSupportFragmentManager(), "force_update_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        ForceUpdateDialog dialog = (ForceUpdateDialog) host.getSupportFragmentManager().findFragmentByTag("force_update_dialog");

        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL is also the assertion message, so a failure prints it; it must hold the
        // update-details path and neither uniapp parameter.
        String url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("/wao-ota/update-details?"));
        assertFalse(url, url.contains("uniapp_env") || url.contains("uniapp_version"));
        c.pause().stop().destroy();
    }
}
