/*
 * Checks how LaunchTask obeys the skip and delay lists held in AppLaunchManager. StorageTask first
 * starts MMKV; the test then writes comma-separated lists and an unparsable delay into
 * LaunchConfig's own store. A second StorageTask loads those lists into AppLaunchManager's static
 * sets. Executing four tasks must run Plain at once, run Late after the default three seconds, and
 * never run Skip or Both. The @After method clears the store and both static sets, because they
 * outlive the test.
 */
package com.alibaba.wow.launcher.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.launcher.util.LaunchConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

/** Launch tasks against the remote skip/delay lists that StorageTask loads at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class AppLaunchManagerTest {

    /** Counts its starts; alias as given. */
    private static class Counted implements ILaunchTask {
        /**
         * The alias that the skip and delay lists are matched against.
         */
        final String name;
        /**
         * Counts calls to start, so the test can see whether and when each task ran.
         */
        int starts;
        Counted(String name) { this.name = name; }
        @Override public String alias() { return name; }
        @Override public void start(Application application) { starts++; }
    }

    /** LaunchConfig's own store (each Robolectric test has its own files dir, it keeps the first). */
    private static MMKV store() throws Exception {
        // storage$delegate is the field Kotlin generates for a by-lazy property; getValue creates
        // the MMKV instance on first use, or returns the one already made.
        Field f = LaunchConfig.class.getDeclaredField("storage$delegate");
        f.setAccessible(true);
        return (MMKV) ((kotlin.Lazy<?>) f.get(null)).getValue();
    }

    @After
    public void forgetLists() throws Exception {
        store().clearAll();
        // Both sets are private and static in AppLaunchManager, so they are cleared by reflection.
        for (String set : new String[] {"skipTaskSet", "delayTaskSet"}) {
            Field f = AppLaunchManager.class.getDeclaredField(set);
            f.setAccessible(true);
            ((Set<?>) f.get(null)).clear();
        }
    }

    @Test
    public void skippedTaskNeverRunsDelayedOneRunsAfterDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, null);
        new StorageTask().start(app); // MMKV ready
        MMKV config = store();
        // Both appears in the skip list here and again in the delay list, to show which list wins.
        config.encode(LaunchConfig.TASK_SKIP_LIST_KEY, "Skip,Both");
        config.encode(LaunchConfig.TASK_DELAY_LIST_KEY, "Late,Both");
        config.encode(LaunchConfig.TASK_DELAY_SECONDS_KEY, "x"); // bad number: default 3 s stays
        new StorageTask().start(app); // the next start reads the lists
        Counted skip = new Counted("Skip"), both = new Counted("Both"), late = new Counted("Late"), plain = new Counted("Plain");
        for (Counted t : new Counted[] {skip, both, late, plain}) new LaunchTask(t.name, t).execute();
        assertEquals(1, plain.starts);
        assertEquals(0, late.starts);
        // 2900 ms is just short of the 3000 ms default, so Late has still not run; another 200 ms
        // brings the clock to 3100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, late.starts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, late.starts);
        // Both never runs, not even after the delay has passed, so a task that is in both lists is
        // skipped.
        assertEquals(0, skip.starts + both.starts);
    }
}
