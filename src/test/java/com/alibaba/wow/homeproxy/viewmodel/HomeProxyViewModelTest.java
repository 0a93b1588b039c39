/*
 * Tests HomeProxyViewModel.parseSupportIntent on intents carrying a deep link's parameters as
 * string extras. The open helper builds an intent from alternating key/value strings, parses it,
 * and drains the main looper. It then returns the next started activity, or null when nothing was
 * started. The test checks that a tab extra selects the tab index and that redirectUrl is
 * followed. It also checks that a uid extra allows the redirect only when it matches the MD5 of
 * the logged-in uid, and that a uuid extra for glasses that are not connected blocks it.
 */
package com.alibaba.wow.homeproxy.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.HomeTabConfig;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.taobao.aranger.ARanger;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;

/** Home opened from a deep link or push (PageSchedule copies the link's params into the intent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeProxyViewModelTest {

    /**
     * The Robolectric application, used for setup and for reading started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // Clears the account set during the test, so a login cannot carry over into later tests.
        AccountModel.getInstance().setAccountInfo(null);
    }

    private Intent open(HomeProxyViewModel home, String... extras) {
        Intent intent = new Intent();
        // extras alternate key and value. An odd count would make extras[i + 1] run past the end
        // of the array.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        home.parseSupportIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void redirectIsFollowedUnlessTheLinkIsForAnotherUserOrGlasses() throws Exception {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        HomeProxyViewModel home = new HomeProxyViewModel();
        // The tab list must be present for the tab extra to map to an index. With the default
        // order home, album, chat, mine, "mine" maps to index 3.
        home.getBottomTabBarLiveData().setValue(HomeTabConfig.INSTANCE.createTabBarList().getList());
        String login = Uri.encode("wowai://login_page");
        Intent next = open(home, "tab", "mine", "redirectUrl", login);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.valueOf(3), home.getIndex().getValue());

        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        account.setServiceTicket("st");
        // LoginTask is started, and the saved account is read, before the test account is set.
        new LoginTask().start(app);
        AccountModel.getInstance().getAccountInfo(); // the saved account (none) is read once
        AccountModel.getInstance().setAccountInfo(account);
        // the link carries the MD5 of the uid; upper-case hex must match too
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("u1".getBytes())));
        assertEquals(LoginActivity.class.getName(), open(home, "uid", md5, "redirectUrl", login).getComponent().getClassName());
        // A uid that does not match the logged-in user's hash means no redirect, so nothing is
        // started.
        assertNull(open(home, "uid", "0123", "redirectUrl", login));
        assertNull(open(home, "uuid", "other-glasses", "redirectUrl", login)); // none connected
    }
}
