package com.alibaba.ailabs.tg.agismaster.agis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The assistant opens a URL or a screen by handing DispatcherActivity a JumpInfo in its "params" query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatcherActivityTest {

    private static Intent dispatch(String params) {
        Uri uri = Uri.parse("wowai://dispatch").buildUpon().appendQueryParameter("params", params).build();
        ActivityController<DispatcherActivity> c = Robolectric.buildActivity(DispatcherActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // The dispatcher must finish during setup in every case, including an empty JSON object.
        assertTrue(c.get().isFinishing());
        // Null when nothing was started.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        return next;
    }

    @Test
    public void urlOpensAsView() {
        Intent i = dispatch("{\"url\":\"wowai%3A%2F%2Fhome%3Fa%3D1\"}");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("wowai://home?a=1", i.getDataString()); // the url comes encoded
        // FLAG_ACTIVITY_NEW_TASK must be among the flags.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void activityOpensWithDataAsExtras() {
        String home = "com.alibaba.wow.homeproxy.HomeActivity";
        Intent i = dispatch("{\"package\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"activity\":\"" + home + "\",\"data\":{\"n\":2}}");
        assertEquals(home, i.getComponent().getClassName());
        // The number 2 in data arrives as the string extra "2".
        assertEquals("2", i.getStringExtra("n"));
        assertNull(dispatch("{}")); // nothing to open: the dispatcher just closes
    }
}
