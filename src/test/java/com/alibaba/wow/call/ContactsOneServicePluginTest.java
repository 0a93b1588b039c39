/*
 * Boots the launch tasks that contact calls rest on, in launch order, and opens a plain page in
 * front. It then drives the CallContacts plugin through PluginCall.call. The setContacts call is
 * judged by the activity it starts next: an insert action carrying the number as its "phone"
 * extra. The sync call's JSON answer must carry result true. The page is walked down at the end so
 * WowApp's count of started pages is not left raised.
 */
package com.alibaba.wow.call;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.domain.ContactTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Contacts from the H5 contacts page (CallContacts/contacts): a number handed to the phone's add-contact page, and a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsOneServicePluginTest {

    @Test
    public void numberOpensAddContactAndSyncAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        // Storage, ARanger, router, login and the one-service bus run in the launch's own order
        // before the contact domain task.
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new ContactTask().start(app);
        // The insert intent is read off this page's shadow, so a page has to be built and started
        // before the call.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        Activity page = c.get();
        // The number travels as a JSON object under the key "params", wrapped in a one-entry map.
        call("CallContacts", "setContacts", Collections.singletonMap("params", new JSONObject().put("phone", "13800000000")));
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("13800000000", add.getStringExtra("phone"));
        // Sync answers a JSON string; passing null gives it no params at all.
        assertEquals(true, new JSONObject(call("CallContacts", "sync", null)).getBoolean("result"));
        c.pause().stop().destroy(); // WowApp counts started pages
    }
}
