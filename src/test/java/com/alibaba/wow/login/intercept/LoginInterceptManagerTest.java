/*
 * Runs the storage, router, network and login tasks, then calls
 * LoginInterceptManager.checkIntercept twice with a callback that counts how often login proceeds.
 * With no account, the callback runs at once. With an account holding a uid and a ticket, the
 * check goes to a server that is unreachable here, and the callback still runs, so the count
 * reaches 2.
 */
package com.alibaba.wow.login.intercept;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The login check lets login through unless the server explicitly refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginInterceptManagerTest {

    @Test
    public void loginProceedsWithoutUidAndWhenTheServerIsUnreachable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new NetworkTask().start(app);
        new LoginTask().start(app);
        AtomicInteger proceeded = new AtomicInteger();
        LoginInterceptManager.InterceptCallback cb = proceeded::incrementAndGet;

        LoginInterceptManager.INSTANCE.checkIntercept(cb); // no account: nothing to check
        assertEquals(1, proceeded.get());

        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        account.setServiceTicket("st");
        AccountModel.getInstance().setAccountInfo(account);
        try {
            LoginInterceptManager.INSTANCE.checkIntercept(cb);
            // Waits up to 200 rounds of 50 ms, about ten seconds. The main looper is idled each
            // round, so a result posted there is delivered.
            for (int i = 0; i < 200 && proceeded.get() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, proceeded.get());
        } finally {
            // An empty AccountInfo is put back in finally, so later tests in the process see no
            // logged-in account even if this one fails.
            AccountModel.getInstance().setAccountInfo(new AccountInfo());
        }
    }
}
