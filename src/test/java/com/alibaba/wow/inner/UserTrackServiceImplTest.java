/*
 * Checks that a custom event tracked through UserTrackService before UT has started is held back
 * rather than dropped. Once UserTrackTask starts UT, that event is sent ahead of a newer one.
 * sentNames reads the hits the default tracker has sent and labels each by whether one of its
 * values is "early" or "late". The flag on AnalyticsMgr is set false before tracking and again
 * after the test.
 */
package com.alibaba.wow.inner;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.UserTrackService;
import com.alibaba.wow.launcher.task.base.UserTrackTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Custom events tracked (/service/ut_event) before UserTrackTask has started UT are kept, however late it starts, and sent first once it has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTrackServiceImplTest {

    @After
    public void reset() {
        // Puts the flag back to the value the test starts from, so later tests see UT as not
        // started.
        AnalyticsMgr.h = false;
    }

    /**
     * Labels follow the order hits were sent. A hit holding both values would add both labels, and
     * a hit holding neither adds none.
     */
    private static List<String> sentNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            if (hit.containsValue("early")) names.add("early");
            if (hit.containsValue("late")) names.add("late");
        }
        return names;
    }

    @Test
    public void earlyEventsAreSentOnceUtStarts() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        AnalyticsMgr.h = false; // a fresh process: UT not started yet
        UserTrackService ut = OService.getService(UserTrackService.class);
        ut.trackCustomEvent("Page_Home", "early", "a.b", new HashMap<>());
        // Nothing may be sent while UT has not started.
        assertEquals(0, sentNames().size());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS); // UT starts late
        // Ten seconds of main-looper time pass, and the early event is still held rather than sent
        // or dropped.
        assertEquals(0, sentNames().size());
        // Starting UT here is what lets the held event go out.
        new UserTrackTask().start(app);
        ut.trackCustomEvent("Page_Home", "late", "a.b", new HashMap<>());
        // The held event must come before the one tracked after UT started.
        assertEquals(List.of("early", "late"), sentNames());
    }
}
