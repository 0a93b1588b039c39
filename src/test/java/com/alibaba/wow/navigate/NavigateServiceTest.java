package com.alibaba.wow.navigate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.location.NavigateService;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The navigation service as the launch tasks start it: reached through OService, not yet authorised with AMap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigateServiceTest {

    @Test
    public void serviceIsReachedAndNotAuthorised() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        new RouterTask().start(app);
        new LoginTask().start(app);
        new NavigateTask().start(app);
        NavigateService service = OService.getService(NavigateService.class);
        assertTrue(service instanceof NavigateServiceImpl);
        assertFalse(service.isAMapAuth());
    }
}
