/*
 * Runs the launch tasks up to TravelTask, then checks that the first answer to
 * LiveActivityGroup/requestTaxiAuthStatus reports status "0".
 */
package com.alibaba.wow.travel;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.domain.TravelTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Taxi live activity: H5 asks (LiveActivityGroup/AmapAuth) whether AMap taxi access is authorised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmapAuthPluginTest {

    /**
     * Each launch task has to run before any plugin is called. Login is started before OneService,
     * and Navigate before Travel.
     */
    @Test
    public void taxiAuthStatusIsNotAuthorisedAtFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new NavigateTask().start(app);
        new TravelTask().start(app);
        // The plugin answers with a JSON string, and its "status" field is read as a string; "0"
        // is the value expected for a fresh state.
        assertEquals("0", new JSONObject(call("LiveActivityGroup", "requestTaxiAuthStatus", null)).getString("status"));
    }
}
