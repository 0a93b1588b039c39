/*
 * Checks the keep-alive state that the no-UI launch schedule sets up. Setup starts WowApp, storage
 * and ARanger, then initializes the router directly through RouterServiceInitializer rather than
 * through a launcher task. A background launch with no glasses connected must end in
 * BACKGROUND_DISCONNECTED with the general background launch type. Marking a companion-device
 * service launch first must make a later schedule run report CDM_SERVICE.
 */
package com.alibaba.wow.keepalive;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.keepalive.data.KeepAliveLaunchType;
import com.alibaba.wow.keepalive.data.KeepAliveState;
import com.alibaba.wow.launcher.NoUISchedule;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Keep-alive state machine, started by the no-UI schedule at launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveCenterTest {

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        // The router is set up through its initializer rather than through RouterTask.
        RouterServiceInitializer.init(app);
    }

    @Test
    public void backgroundLaunchWithoutGlassesIsDisconnected() {
        // Runs with no activity started and no glasses connected.
        NoUISchedule.startNoUiSchedule();
        assertEquals(KeepAliveState.BACKGROUND_DISCONNECTED, KeepAliveCenter.INSTANCE.getKeepAliveState());
        // With no other launch recorded, the launch counts as a general background invoke.
        assertEquals(KeepAliveLaunchType.GENERAL_BG_INVOKE, KeepAliveCenter.INSTANCE.getLaunchType());
        // a launch by the companion-device service keeps its type
        KeepAliveCenter.INSTANCE.markCdmServiceLaunch();
        // A second schedule run after the mark must not reset the type to the general one.
        NoUISchedule.startNoUiSchedule();
        // The CDM_SERVICE type recorded by markCdmServiceLaunch survives the second schedule run.
        assertEquals(KeepAliveLaunchType.CDM_SERVICE, KeepAliveCenter.INSTANCE.getLaunchType());
    }
}
