/*
 * Opens the speed-up activity through Robolectric's full lifecycle and checks that the multi-path
 * switch starts at the value L returns, then that one click flips it.
 */
package com.network.diagnosis.product;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Switch;

import anetwork.channel.config.NetworkConfigCenter;

import com.taobao.networkdiagnosis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The network speed-up settings page: its switches show and write the network config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkSpeedUpActivityTest {

    @Test
    public void switchesShowAndWriteTheConfig() {
        // Recorded before the activity exists, so the switch's starting state can be checked
        // against it and the same value passed to F0 afterwards.
        boolean before = NetworkConfigCenter.L();
        ActivityController<NetworkSpeedUpActivity> c = Robolectric.buildActivity(NetworkSpeedUpActivity.class).setup();
        Switch multiPath = c.get().findViewById(R.id.switch_settings_multi_path);
        assertEquals(before, multiPath.isChecked());
        multiPath.performClick();
        // The click alone must change what L returns; no save step runs between it and this read.
        assertEquals(!before, NetworkConfigCenter.L());
        NetworkConfigCenter.F0(before);
        c.pause().stop().destroy();
    }
}
