/*
 * Opens the video page with a loopback IP and port 5004, signals that its surface exists, and
 * waits for the connection thread. It then checks that the page is still open and that its link
 * manager is still in the TransportInit state.
 */
package com.alibaba.genie.viewcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/** The glasses video page, with glasses that send no video: it stays open and its link is never connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtpPlayActivityTest {

    @Test
    public void pageStaysOpenWithoutVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RtpPlayActivity.class)
                .putExtra(RtpPlayActivity.INTENT_KEY_IP, "127.0.0.1").putExtra(RtpPlayActivity.INTENT_KEY_PORT, 5004);
        ActivityController<RtpPlayActivity> page = Robolectric.buildActivity(RtpPlayActivity.class, intent).setup();
        try {
            RtpPlayActivity activity = page.get();
            // The page's root view is the first child of the content frame, and the root's first
            // child is the SurfaceView.
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            SurfaceView surface = (SurfaceView) root.getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // Calls each registered callback by hand, as the system would when the surface
            // appears.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder); // the surface is ready
            // linkManager is private, so it is read by reflection.
            Field link = RtpPlayActivity.class.getDeclaredField("linkManager");
            link.setAccessible(true);
            // Waits up to two seconds for each thread named RTPConnectionThread, so the checks
            // below see how it ended. If there is no such thread, nothing waits.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("RTPConnectionThread")) t.join(2000);
            assertFalse(activity.isFinishing());
            assertEquals(LinkManager.TransportInit, ((LinkManager) link.get(activity)).getTransportStatus());
        } finally {
            // The lifecycle is closed even when an assertion fails.
            page.pause().stop().destroy();
        }
    }
}
