package com.alibaba.wow.wowmaintab;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.flutter.FlutterTranslucentActivity;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.wowmaintab.data.DeviceBean;
import com.alibaba.wow.wowmaintab.data.DeviceInfo;
import com.alibaba.wow.wowmaintab.data.DeviceInfoX;
import com.alibaba.wow.wowmaintab.utils.CacheHelper;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/**
 * A task card sent by H5 (WowHomeEventGroup) shows on the home tab once per business, opens its
 * page, and goes when finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeEventCardTest {

    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(RuntimeEnvironment.getApplication(), Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
    }

    @Test
    public void cardFromH5ShowsOpensItsPageAndGoesWhenFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
        CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else a card click asks for them first
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = home.findViewById(R.id.rv_card);
        int before = cards.getAdapter().getItemCount();

        JSONObject card = new JSONObject().put("businessID", 17).put("title", "App needs update")
                .put("targetPageRouterID", "wowai://flutter/app_update?opaque=false");
        call("WowHomeEventGroup", "eventDidHappened", Collections.singletonList(card));
        call("WowHomeEventGroup", "eventDidHappened", Collections.singletonList(card.put("title", "again")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, cards.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // scrolled to and refreshed
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterTranslucentActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("wowai://flutter/app_update", update.getStringExtra("url"));

        call("WowHomeEventGroup", "eventDidFinished", Collections.singletonList(new JSONObject().put("businessID", 17)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, cards.getAdapter().getItemCount());
    }
}
