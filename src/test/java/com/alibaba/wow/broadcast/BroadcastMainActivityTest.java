package com.alibaba.wow.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.broadcast.activity.BroadcastMainActivity;
import com.alibaba.wow.broadcast.dialog.BroadcastDeviceSupportDialog;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.ORouter;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Going live: wowai://live opens the live page, which first asks whether the glasses may go live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastMainActivityTest {

    @Test
    public void unlistedGlassesGetTheSupportNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        ORouter.with(app).navigate("wowai://live");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BroadcastMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BroadcastMainActivity> page = Robolectric.buildActivity(BroadcastMainActivity.class, next).setup();
        // no glasses, or glasses the server does not list (no server here): the support notice shows
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof BroadcastDeviceSupportDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.pause().stop().destroy(); // WowApp counts started pages
    }
}
