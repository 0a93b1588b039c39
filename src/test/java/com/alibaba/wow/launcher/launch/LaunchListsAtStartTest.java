/*
 * Checks that skip and delay lists written to LaunchConfig's MMKV store before a start are picked
 * up when AppLaunchManager starts fresh, so the tasks of PreLaunchLoader follow them. The test
 * writes both lists, resets AppLaunchManager's static state by reflection to look like a new
 * process, and runs the loader. It then checks two visible effects: no login receiver is
 * registered until later, and no privacy page is started. The @After hook clears the store and
 * resets that state again, because both live in static fields that survive between tests in one
 * JVM.
 */
package com.alibaba.wow.launcher.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.loader.PreLaunchLoader;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.util.LaunchConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;

/** Skip/delay lists that an earlier run stored apply to the tasks of the next start's launch loaders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchListsAtStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** LaunchConfig's own store (it keeps the first one made in the run). */
    private static MMKV store() throws Exception {
        // The delegate field is static, so get(null) reads it without an instance. getValue on the
        // Kotlin Lazy creates the store the first time and returns that same one afterwards.
        Field f = LaunchConfig.class.getDeclaredField("storage$delegate");
        f.setAccessible(true);
        return (MMKV) ((kotlin.Lazy<?>) f.get(null)).getValue();
    }

    /** AppLaunchManager as a new process has it: nothing read yet. */
    private static void freshProcess() throws Exception {
        // Setting initialized to false makes AppLaunchManager read the stored lists again on its
        // next use. The two sets are cleared as well, or entries from an earlier test would still
        // apply.
        Field initialized = AppLaunchManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        for (String set : new String[] {"skipTaskSet", "delayTaskSet"}) {
            Field f = AppLaunchManager.class.getDeclaredField(set);
            f.setAccessible(true);
            ((Set<?>) f.get(null)).clear();
        }
    }

    @After
    public void forget() throws Exception {
        store().clearAll();
        freshProcess();
    }

    /**
     * Counts the receivers registered for the login-success action. The test uses this count as
     * the visible sign that the delayed task has run.
     */
    private int loginReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent("account_state_login_success")).size();
    }

    @Test
    public void storedListsApplyFromTheFirstTaskOfTheNextStart() throws Exception {
        WowApp.init(app, null);
        MMKV.initialize(app);
        Field prefs = PrivacyManager.class.getDeclaredField("prefs"); // not agreed yet
        prefs.setAccessible(true);
        ((MMKV) prefs.get(null)).removeValueForKey("has_agreed_privacy");
        store().encode(LaunchConfig.TASK_SKIP_LIST_KEY, "PrivacyTask"); // as the config listener kept them
        store().encode(LaunchConfig.TASK_DELAY_LIST_KEY, "BroadcastTask");
        // The reset comes after the writes, so the next start reads the lists from the store as a
        // new process would, not from sets left in memory.
        freshProcess();

        LaunchSchedule.startLoaders(app, Collections.<ILaunchLoader>singletonList(new PreLaunchLoader()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loginReceivers()); // delayed
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity()); // no privacy page: its task was skipped
        welcome.pause().stop().destroy();
        // Destroying the welcome page and advancing the main looper by three seconds lets the
        // delayed task run. The count then goes from 0 to 1, so the task ran exactly once, and
        // later than the others.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, loginReceivers());
    }
}
