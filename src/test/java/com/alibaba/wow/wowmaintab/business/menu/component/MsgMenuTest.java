/*
 * Boots HomeActivity with the start-up tasks, signed out and with no device cached, finds
 * HomeMainTabFragment among the activity's fragments and clicks its two menu entries. The message
 * entry opens WowThemisActivity on a url containing "/message-center/". The search entry starts
 * nothing and shows the disconnection toast instead.
 */
package com.alibaba.wow.wowmaintab.business.menu.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.webview.WowThemisActivity;
import com.alibaba.wow.wowmaintab.R;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab's top menu: message center always, search only once glasses are bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgMenuTest {

    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
    }

    @Test
    public void messageCenterOpensAndSearchNeedsGlasses() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no HomeMainTabFragment is found, and the first click then throws.
        View tab = null;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainTabFragment) tab = f.getView();
        }
        tab.findViewById(R.id.layout_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent msg = shadowOf(app).getNextStartedActivity();
        assertEquals(WowThemisActivity.class.getName(), msg.getComponent().getClassName());
        // The url itself is the failure message, so a wrong route shows what was opened.
        assertTrue(msg.getStringExtra("url"), msg.getStringExtra("url").contains("/message-center/"));

        tab.findViewById(R.id.layout_search).performClick(); // no glasses bound
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity already took the message intent, so null here means the search
        // click started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The toast uses a custom view, whose text is in baseutil's tvMessage.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals(app.getString(R.string.disconnection_tips), toast.getText().toString());
    }
}
