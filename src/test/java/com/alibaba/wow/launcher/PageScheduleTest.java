/*
 * Exercises the cold start. LaunchSchedule.startLoaders runs PreLaunchLoader, alone or with stub
 * loaders, and then WelcomeActivity routes to the privacy page, the login page or HomeActivity,
 * passing on query parameters from the launch URL. Static state outlives each test: WowApp,
 * PrivacyManager's MMKV store, LaunchSchedule's rescheduled flag, the account and the home status.
 * One method resets all of it both before and after each test. Every activity a test opens goes
 * into the opened list, so that reset can tear it down. next() runs queued main-looper work and
 * then returns the next started activity, or null.
 */
package com.alibaba.wow.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.HomeStatusService.HomeStatus;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyStatus;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.launch.LaunchSchedule;
import com.alibaba.wow.launcher.loader.PreLaunchLoader;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.privacy.PrivacyPolicyActivity;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.tencent.mmkv.MMKV;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Cold start as AbsApplication runs it: the pre-launch loader, then the welcome page and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class PageScheduleTest {

    /**
     * Each test instance takes the application Robolectric created for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * WowApp (which launch tasks run against), PrivacyManager's store, LaunchSchedule, the account
     * and the home status keep their state for the whole run: each test points them at its own
     * application and starts and leaves them unagreed, not rescheduled, logged out, home destroyed.
     */
    @Before
    @After
    public void forgetAgreement() throws Exception {
        // Each controller is taken through pause, stop and destroy in lifecycle order. On the
        // @Before call the list is still empty, because every test has its own instance and its
        // own list.
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // WowApp counts started pages
        opened.clear();
        // WowApp is pointed at this test's application, with null passed as the app info.
        WowApp.init(app, null);
        new StorageTask().start(app);
        // prefs is private and static, so it is read by reflection; removing the key leaves
        // privacy unagreed.
        Field prefs = PrivacyManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((MMKV) prefs.get(null)).removeValueForKey("has_agreed_privacy");
        // rescheduled is cleared so every test's startLoaders call begins from the same schedule
        // state.
        Field rescheduled = LaunchSchedule.class.getDeclaredField("rescheduled");
        rescheduled.setAccessible(true);
        ((AtomicBoolean) rescheduled.get(null)).set(false);
        AccountModel.getInstance().setAccountInfo(null);
        HomeProxyStatus.INSTANCE.setCurrentStatus(HomeStatus.DESTROY);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume; its controller is kept for
     * teardown.
     */
    private <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(page, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Running queued work first lets navigation that a page posts take effect before the
     * started-activity queue is read.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notLoggedInWelcomeOpensLoginWithLaunchParams() {
        LaunchSchedule.startLoaders(app, Collections.<ILaunchLoader>singletonList(new PreLaunchLoader()));
        PrivacyManager.markPrivacyAgreed();
        // The redirect is itself a wowai URL, encoded so it stays one parameter. The login intent
        // must still carry k=v from inside it, as well as from=push from the outer URL.
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wowai://invoke?from=push&redirectUrl=" + Uri.encode("wowai://x?k=v")));
        WelcomeActivity welcome = open(WelcomeActivity.class, launch);
        Intent started = next();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("from"));
        assertEquals("v", started.getStringExtra("k"));
        assertTrue(welcome.isFinishing());
    }

    /** Counts its starts; needAuth as given. */
    private static class Gated implements ILaunchLoader {
        /**
         * Returned by needAuth; true makes this loader wait for privacy consent in the test below.
         */
        final boolean auth;
        /**
         * Counts calls to start, so the test can tell whether, and how often, the schedule ran the
         * loader.
         */
        int starts;
        Gated(boolean auth) { this.auth = auth; }
        @Override public Project createScheduler() { return null; }
        @Override public boolean needAuth() { return auth; }
        @Override public void start(Application application) { starts++; }
    }

    @Test
    public void privacyAgreeBroadcastsAndReleasesTheWaitingWelcomePage() {
        // blocked needs consent and after does not, but after is listed behind it; before consent,
        // neither starts.
        Gated blocked = new Gated(true), after = new Gated(false);
        LaunchSchedule.startLoaders(app, Arrays.asList(new PreLaunchLoader(), blocked, after));
        assertEquals(0, blocked.starts + after.starts);
        open(WelcomeActivity.class, null);
        Intent privacy = next();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page is the only activity the welcome page starts while consent is missing.
        assertNull(next());
        PrivacyPolicyActivity page = open(PrivacyPolicyActivity.class, privacy);
        // One click on agree must record consent, send the ACTION_INIT_SERVICE_DELAYED broadcast
        // first, move the waiting welcome page on to login and start each gated loader exactly
        // once.
        page.findViewById(com.alibaba.wow.launcher.R.id.bt_privacy_agree).performClick();
        assertTrue(PrivacyManager.hasAgreedPrivacy());
        assertEquals(PrivacyManager.ACTION_INIT_SERVICE_DELAYED,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, blocked.starts);
        assertEquals(1, after.starts);
    }

    /** The page an intent opens, also when it goes by the manifest's wowai://home filter. */
    private String target(Intent intent) {
        // An intent with no explicit component is resolved through the package manager against the
        // manifest's filters.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private Intent launchLoggedIn(String url, String caller) {
        ActivityController<WelcomeActivity> c =
                Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The referrer is set on the activity before setup, so WelcomeActivity already sees it
        // during create.
        ReflectionHelpers.setField(c.get(), "mReferrer", caller); // the caller as the system records it
        opened.add(c.setup());
        return next();
    }

    @Test
    public void loggedInWelcomeOpensHomeWithParamsOnlyFromTrustedCaller() {
        LaunchSchedule.startLoaders(app, Collections.<ILaunchLoader>singletonList(new PreLaunchLoader()));
        PrivacyManager.markPrivacyAgreed();
        new LoginTask().start(app);
        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        account.setServiceTicket("st");
        AccountModel.getInstance().getAccountInfo(); // the saved account (none) is read once
        AccountModel.getInstance().setAccountInfo(account);
        String url = "wowai://invoke?k=v&redirectUrl=" + Uri.encode("wowai://x");
        // With the com.tencent.mm referrer, home must receive both k and the decoded redirectUrl.
        Intent home = launchLoggedIn(url, "com.tencent.mm");
        assertEquals(HomeActivity.class.getName(), target(home));
        assertEquals("v", home.getStringExtra("k"));
        assertEquals("wowai://x", home.getStringExtra("redirectUrl"));
        // The same URL from com.unknown.app still opens home, but k is not passed along.
        home = launchLoggedIn(url, "com.unknown.app");
        assertEquals(HomeActivity.class.getName(), target(home));
        assertNull(home.getStringExtra("k"));
        // a plain wowai launch while home is alive stays where it is
        HomeProxyStatus.INSTANCE.setCurrentStatus(HomeStatus.RESUME);
        // null means the welcome page started no activity at all.
        assertNull(launchLoggedIn("wowai://invoke?k=v", "com.tencent.mm"));
    }
}
