/*
 * Checks that the WowCommonUI plugin lays a wave animation over the activity in front and takes it
 * off again. The main looper is run after each call, and then the LottieAnimationView children of
 * the window's decor view are counted. After showing the count should be one, and after hiding it
 * should be zero.
 */
package com.alibaba.wow.oneservice.impl.ui;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The global wave: H5 (WowCommonUI) lays the voice wave over the current screen and takes it off again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalAnimationServiceImplTest {

    /**
     * Counts only direct children of the decor view, so a wave placed deeper in the view tree
     * would not be seen.
     */
    private static int waves(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof LottieAnimationView) n++;
        return n;
    }

    @Test
    public void waveIsShownOverTheScreenThenHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        try {
            // The single argument is the boolean true. The call should answer {} on its own, and
            // the view is counted only after the looper runs.
            assertEquals("{}", call("WowCommonUI", "showGlobalWave", Collections.singletonList(true)));
            ShadowLooper.idleMainLooper();
            assertEquals(1, waves(screen.get()));
        } finally {
            // Hiding in finally takes the wave off even if the first count fails, so the zero
            // check and teardown still run.
            call("WowCommonUI", "hideGlobalWave", Collections.emptyList());
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, waves(screen.get()));
        screen.pause().stop().destroy();
    }
}
