/*
 * Checks that the OrientationGroup plugin rotates the activity in front and fails when there is
 * none. Before any activity exists the call answers FAILED_GET_ACTIVITY. Once one is set up, each
 * rotate call answers {}, and the test reads the requested orientation back from that same
 * activity.
 */
package com.alibaba.wow.oneservice.core.plugins.screen;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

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

import java.util.Collections;

/** OrientationGroup: a video page turns the current screen to landscape and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrientationGroupPluginTest {

    @Test
    public void currentScreenIsRotatedAndNoScreenFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // No activity has been built yet, so the plugin has no screen to turn and the failure code
        // is the expected answer.
        assertEquals("FAILED_GET_ACTIVITY", call("OrientationGroup", "rotateToLandscape", Collections.emptyList()));
        // setup() takes the activity through create, start and resume, the state in which the
        // later calls are expected to find it.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{}", call("OrientationGroup", "rotateToLandscape", Collections.emptyList()));
        // The landscape request is read back from the activity itself, not from the plugin's
        // answer.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        assertEquals("{}", call("OrientationGroup", "rotateToPortrait", Collections.emptyList()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        // Takes the activity down through pause, stop and destroy once the checks are done.
        screen.pause().stop().destroy();
    }
}
