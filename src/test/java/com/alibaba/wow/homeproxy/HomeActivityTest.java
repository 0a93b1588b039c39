package com.alibaba.wow.homeproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.homeproxy.ui.HomeWebFragment;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.wowmaintab.DeviceManager;
import com.alibaba.wow.wowmaintab.data.DeviceBean;
import com.alibaba.wow.wowmaintab.data.DeviceInfo;
import com.alibaba.wow.wowmaintab.data.DeviceInfoX;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;
import com.alibaba.wow.wowmaintab.utils.CacheHelper;
import com.taobao.aranger.ARanger;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Collections;

/** The home shell at wowai://home with bound glasses: bottom tabs from the default config, the home tab in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(RuntimeEnvironment.getApplication(), Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
    }

    private HomeActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
        CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void homeOpensOnTheHomeTabAndSwitchesToChat() {
        HomeActivity home = open();
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        assertTrue(String.valueOf(shown), shown instanceof HomeMainTabFragment);
        HomeStatusService status = OService.getService(HomeStatusService.class);
        assertEquals(HomeStatusService.HomeStatus.RESUME, status.getHomeStatus());

        ViewGroup tabs = home.findViewById(R.id.nav_view);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick(); // the chat tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeStatusService.HomeTab.CHAT, status.getCurrentTab());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        assertTrue(String.valueOf(shown), shown instanceof HomeWebFragment);
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        HomeActivity home = open();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals("再按一次返回桌面", toast.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late: asks again
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
