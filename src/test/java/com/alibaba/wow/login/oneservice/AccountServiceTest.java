/*
 * Calls AccountServiceGroup through OneService's PluginCall after the tasks that set up storage,
 * router, network, OneService and login. Answers are compared as strings: JSON objects for login
 * state, uid and service ticket, and bare codes for calls that fail. The logged-out answers are
 * checked first. Then an AccountInfo with a uid and a ticket is stored, and the same calls must
 * return those values.
 */
package com.alibaba.wow.login.oneservice;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account as H5/Flutter ask it through OneService (AccountServiceGroup), logged out and in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceTest {

    /**
     * The varargs become the argument list, so ask("isLogin") sends an empty list.
     */
    private static String ask(String method, Object... args) throws Exception {
        return call("AccountServiceGroup", method, java.util.Arrays.asList(args));
    }

    @Test
    public void accountAnswersFollowTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new NetworkTask().start(app);
        new OneServiceTask().start(app);
        new LoginTask().start(app);

        assertEquals("{\"isLogin\":false}", ask("isLogin"));
        assertEquals("{\"ucId\":\"\"}", ask("getUCId"));
        assertEquals("500", ask("getQuarkUserInfo", "not json")); // the Quark code comes as JSON
        // Taobao authorisation: only the "shangou" scene is served, and it asks the server first
        assertEquals("-2", ask("thirdAccountAuthen", new JSONObject()));
        assertEquals("-1", ask("thirdAccountAuthen", new JSONObject().put("third_party_name", "shangou")));

        AccountInfo account = new AccountInfo(); // as a login stores it
        account.setUid("u1");
        account.setServiceTicket("st");
        AccountModel.getInstance().setAccountInfo(account);
        try {
            assertEquals("{\"isLogin\":true}", ask("isLogin"));
            assertEquals("{\"ucId\":\"u1\"}", ask("getUCId"));
            assertEquals("{\"serviceTicket\":\"st\"}", ask("getServiceTicket"));
        } finally {
            // The reset is in finally, so a failed assertion still leaves the shared AccountModel
            // logged out.
            AccountModel.getInstance().setAccountInfo(new AccountInfo()); // logged out, as a logout leaves it
        }
    }
}
