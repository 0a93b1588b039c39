package com.alibaba.wow.wowmaintab;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A task card sent by H5 (WowHomeEventGroup/eventDidHappened) shows on the home tab, once per business. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeEventCardTest {

    @Test
    public void cardFromH5ShowsOnHome() throws Exception {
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
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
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
        c.pause().stop().destroy(); // WowApp counts started pages
    }
}
