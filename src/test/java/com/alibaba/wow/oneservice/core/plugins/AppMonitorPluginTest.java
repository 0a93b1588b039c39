/*
 * Starts the app services, then commits an H5 statistic through AppMonitorGroup's statCommit.
 * After each commit the test checks that the module/monitorPoint pair is registered with
 * AppMonitor. The second commit reuses the same JSON under a new monitor point, which shows that
 * registration happens for each point, not once per module.
 */
package com.alibaba.wow.oneservice.core.plugins;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** AppMonitorGroup/AppMonitor: H5 commits measured statistics, registering each monitor point first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMonitorPluginTest {

    @Test
    public void statisticRegistersItsMonitorPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // The module and monitorPoint name the point; dimensionSet holds dimension values, and
        // measureSet holds numeric measures such as costMs 120.
        JSONObject stat = new JSONObject().put("module", "H5Album").put("monitorPoint", "load")
                .put("dimensionSet", new JSONObject().put("page", "list"))
                .put("measureSet", new JSONObject().put("costMs", 120));
        // A success with no data comes back as "{}", and the registration is checked right after
        // the call returns.
        assertEquals("{}", call("AppMonitorGroup", "statCommit", Collections.singletonList(stat)));
        assertTrue(AppMonitor.isRegistered("H5Album", "load"));
        // The same object is mutated, so only monitorPoint changes while module stays "H5Album".
        stat.put("monitorPoint", "open"); // a later monitor point is registered too
        assertEquals("{}", call("AppMonitorGroup", "statCommit", Collections.singletonList(stat)));
        assertTrue(AppMonitor.isRegistered("H5Album", "open"));
    }
}
