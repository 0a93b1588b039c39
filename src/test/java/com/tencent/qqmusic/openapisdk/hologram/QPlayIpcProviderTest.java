package com.tencent.qqmusic.openapisdk.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC;
import com.tencent.qqmusic.qplayer.core.IpcPlayerLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/** QPlay IPC, the link to an installed QQ Music app, as the SDK's start-up creates it from the provider list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPlayIpcProviderTest {

    @Before
    @After
    public void clear() {
        HologramManager.INSTANCE.getServices().clear();
    }

    @Test
    public void ipcIsServedInTheMainProcessAndRefusesAuthWithoutQqMusic() {
        Application app = RuntimeEnvironment.getApplication();
        HologramManager.INSTANCE.onCreate(app, new Bundle(), false); // another process: main-process only
        assertNull(IpcPlayerLookup.INSTANCE.invoke());

        HologramManager.INSTANCE.onCreate(app, new Bundle(), true);
        IQPlayIPC ipc = IpcPlayerLookup.INSTANCE.invoke();
        List<String> answers = new ArrayList<>();
        // QQ Music is not installed, so no service was bound: authorisation fails at once
        ipc.requestAuth(s -> { answers.add("ok " + s); return Unit.INSTANCE; },
                (code, msg) -> { answers.add(code + " " + msg); return Unit.INSTANCE; });
        assertEquals("[10 api is null]", answers.toString());
    }

    @Test
    public void bindingWithoutQqMusicAnswersNotBound() {
        Application app = RuntimeEnvironment.getApplication();
        // QQ Music is not installed, so its API service cannot be bound
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService"));
        Global.INSTANCE.setOpiAppId("id");
        HologramManager.INSTANCE.onCreate(app, new Bundle(), true);
        IQPlayIPC ipc = IpcPlayerLookup.INSTANCE.invoke();
        List<Boolean> answers = new ArrayList<>();
        ipc.ensureBound(bound -> { answers.add(bound); return Unit.INSTANCE; });
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // all binding tries, 0.5 s apart
        ipc.resetBindAttempts();
        Global.INSTANCE.setOpiAppId("");
        assertEquals("[false]", answers.toString());
    }
}
