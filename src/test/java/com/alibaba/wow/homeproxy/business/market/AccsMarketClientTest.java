/*
 * Tests a marketing card pushed over ACCS while HomeProxyViewModel listens. The push helper wraps
 * the card JSON in an advertising-message envelope and feeds it to a new CallbackService through
 * onData. It then drains the main looper and returns the newest dialog only if it is showing. The
 * test checks three things: a card without a button is dropped, a complete card pushed while the
 * only activity is stopped waits until that activity restarts, and the card's confirm button opens
 * the login page. After each test the listener is unregistered and the activity is torn down.
 */
package com.alibaba.wow.homeproxy.business.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.R;
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyViewModel;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.push.service.CallbackService;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A marketing pop-up pushed over ACCS while home listens (HomeProxyViewModel.registerInteractiveAccs). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccsMarketClientTest {

    /**
     * One view model per test. The test registers it, and stop unregisters it.
     */
    private final HomeProxyViewModel home = new HomeProxyViewModel();
    private ActivityController<Activity> page;

    @After
    public void stop() {
        home.unregisterInteractiveAccs();
        // page is null when the test fails before building the activity, hence the check.
        if (page != null) page.pause().stop().destroy(); // WowApp counts started pages
    }

    private Dialog push(String card) {
        // Example: the card {"model":{...}} becomes
        // {"type":"alibaba.genie.advertising.message","data":{"model":{...}}}.
        String msg = "{\"type\":\"alibaba.genie.advertising.message\",\"data\":" + card + "}";
        Robolectric.buildService(CallbackService.class).create().get()
                .onData("s", "u", "d", msg.getBytes(), new TaoBaseService.ExtraInfo());
        // Runs the work posted to the main thread, where the dialog is shown, before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // getLatestDialog can return an earlier dialog that is no longer visible, so only a
        // showing dialog counts.
        return shown != null && shown.isShowing() ? shown : null;
    }

    @Test
    public void completeCardShowsOnceTheAppIsInFrontAndItsButtonNavigates() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, null);
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        new RouterTask().start(app);
        // setup() creates, starts and resumes the activity, so the app counts as being in front
        // while the first card is pushed.
        page = Robolectric.buildActivity(Activity.class).setup();
        home.registerInteractiveAccs();
        // This card has a title but no button, so no dialog appears even with the app in front.
        assertNull(push("{\"model\":{\"styleType\":\"BOTTOM\",\"title\":\"no button\"}}")); // incomplete: dropped
        String card = "{\"model\":{\"styleType\":\"BOTTOM\",\"title\":\"Hi\",\"button\":{\"confirm\":"
                + "{\"txt\":\"Go\",\"actionURL\":\"wowai://login_page\"}}}}";
        page.pause().stop(); // in the background the card waits for the next start
        assertNull(push(card));
        // Restarting the page releases the waiting card. Idling the looper lets it show.
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bind_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
