/*
 * Drives LaunchUt after the storage, router and user-track tasks are set up, then reads back the
 * UT hits the default tracker has sent. markLaunchEnd(true) is called first to flush whatever
 * earlier tests recorded. The hit count at that point is kept, so only new hits are checked. One
 * step and one cost, followed by markLaunchEnd(false), give two hits. A second markLaunchEnd(true)
 * gives one more hit, holding only its own end entry.
 */
package com.alibaba.wow.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.base.UserTrackTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Launch steps and loader costs are kept until the launch ends, then sent once as UT events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchUtTest {

    @After
    public void reset() {
        AnalyticsMgr.h = false;
    }

    /**
     * Only hits that carry a launchType key are kept, which leaves out the tracker's other events.
     */
    private static List<Map<String, String>> launchHits() {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            if (hit.containsKey("launchType")) hits.add(hit);
        }
        return hits;
    }

    @Test
    public void stepsAndCostsAreSentAtLaunchEndThenCleared() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new UserTrackTask().start(app);
        LaunchUt.markLaunchEnd(true); // drops what earlier tests in this process recorded
        int before = launchHits().size();
        LaunchUt.markLaunchStep(1, "attach");
        LaunchUt.commitLaunchTimeCost("Loader", Collections.singletonMap("init", 12L));
        LaunchUt.markLaunchEnd(false);
        // The list is sliced from before, so hits sent earlier in the process are ignored.
        List<Map<String, String>> hits = launchHits().subList(before, launchHits().size());
        assertEquals(2, hits.size());
        String info = hits.get(0).get("info");
        // With step 1 marked and then a false end, info starts with (1, and also holds (102, . The
        // launchType for the false end is bg.
        assertTrue(info, info.startsWith("[(1, ") && info.contains("(102, "));
        assertEquals("bg", hits.get(0).get("launchType"));
        assertEquals("Loader", hits.get(1).get("projectName"));
        assertEquals("{init=12}", hits.get(1).get("timeCost"));

        LaunchUt.markLaunchEnd(true); // only what came after the last end
        hits = launchHits().subList(before, launchHits().size());
        assertEquals(3, hits.size());
        // The earlier end cleared step 1, so this hit starts with the true end's (101, entry and
        // has launchType fg.
        assertTrue(hits.get(2).get("info").startsWith("[(101, "));
        assertEquals("fg", hits.get(2).get("launchType"));
    }
}
