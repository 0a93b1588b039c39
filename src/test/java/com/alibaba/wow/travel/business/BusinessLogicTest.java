/*
 * Feeds taxi order updates to BusinessLogic and records whether filterByOrderState drops each one.
 * A second check makes sure onDataReceived forwards nothing in the state the test sets up.
 */
package com.alibaba.wow.travel.business;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Which taxi order updates go on to the glasses: repeats of the same car within a minute and closed orders are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessLogicTest {

    /**
     * Builds a CAR page update with the given state, adding licensePlate only when plate is
     * non-null.
     */
    private static String update(int state, String plate) {
        return "{\"pageType\":\"CAR\",\"data\":{\"state\":" + state + (plate == null ? "" : ",\"licensePlate\":\"" + plate + "\"") + "}}";
    }

    @Test
    public void orderStatesFilter() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        List<String> forwarded = new ArrayList<>();
        // Forwarded messages are collected through the callback passed to the constructor, so the
        // final count shows whether anything was sent on.
        BusinessLogic logic = new BusinessLogic(forwarded::add);
        StringBuilder kept = new StringBuilder();
        String[] updates = {update(103, "A1"), update(103, "A1"), update(104, "A1"), update(104, "A1"), update(103, "B2"),
                update(103, null), update(108, null), update(108, null), update(106, null), update(103, "B2"),
                update(200, null), update(109, null), update(112, null), update(110, null), update(999, null)};
        // A true result from filterByOrderState means the update is dropped and is written as '-';
        // a false result is written as '+'.
        for (String u : updates) kept.append(logic.filterByOrderState(u) ? '-' : '+');
        // Read in order: the first 103/A1 is kept and its repeat dropped, and the same happens for
        // 104/A1. Then 103/B2 is kept, while 103 with no plate and the second 108 are dropped.
        // Later 106 and 103/B2 are kept, 200, 109 and 112 are dropped, 110 is kept and 999 is
        // dropped.
        assertEquals("+-+-+-+-++---+-", kept.toString());
        // nothing reaches the glasses while they are not worn
        logic.onDataReceived(update(106, null));
        // Nothing is forwarded even though the update is state 106, which the filter kept above.
        assertEquals(0, forwarded.size());
    }
}
