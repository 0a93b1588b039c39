/*
 * Checks that the WowCommonUI plugin shows a loading dialog only when an activity is in front, and
 * can dismiss it again. Before any activity exists the show call answers -1. Once one is set up,
 * show and dismiss each answer {}. ShadowDialog's most recent dialog is then read to confirm it is
 * showing and afterwards not.
 */
package com.alibaba.wow.oneservice.core.plugins.ui;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** WowCommonUI/CommonUI: H5 shows a loading dialog over the current screen, then dismisses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WowCommonUIPluginTest {

    @Test
    public void loadingDialogNeedsAScreenAndIsDismissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // With no activity built yet there is nothing for the dialog to sit over, and -1 is the
        // expected answer.
        assertEquals("-1", call("WowCommonUI", "showLoadingView", Collections.emptyList()));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{}", call("WowCommonUI", "showLoadingView", Collections.emptyList()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{}", call("WowCommonUI", "dismissLoadingView", Collections.emptyList()));
        // getLatestDialog still returns the dismissed dialog, so isShowing is checked on that
        // object rather than expecting null.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Takes the activity down through pause, stop and destroy after the dialog checks.
        screen.pause().stop().destroy();
    }
}
