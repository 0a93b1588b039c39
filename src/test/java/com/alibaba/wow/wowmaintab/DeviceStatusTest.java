/*
 * Feeds Battery.handleStatus raw status JSON together with the LiveData of the home card, then
 * idles the main looper before reading, because the value reaches the LiveData there. A
 * well-formed report fills the BatteryBean, while text that is not JSON and an empty string are
 * both ignored.
 */
package com.alibaba.wow.wowmaintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.wow.wowmaintab.business.status.status.Battery;
import com.alibaba.wow.wowmaintab.data.BatteryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home device card's battery, as the glasses report it in their status mirror. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStatusTest {

    @Test
    public void batteryReportsReachTheCardAndBadOnesAreDropped() {
        MutableLiveData<BatteryBean> card = new MutableLiveData<>();
        Battery.INSTANCE.handleStatus("{\"batteryCapacityLevel\":80,\"isBatteryPresent\":true,\"isInChargerBox\":false}", card);
        // The bean is delivered on the main looper, so it is drained before the value is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(80), card.getValue().getBatteryCapacityLevel());
        assertEquals(Boolean.FALSE, card.getValue().isInChargerBox());

        // Starting from null means any bean written by the two bad inputs below would show up.
        card.setValue(null);
        Battery.INSTANCE.handleStatus("not json", card);
        Battery.INSTANCE.handleStatus("", card); // an empty mirror entry
        ShadowLooper.idleMainLooper();
        assertNull(card.getValue());
    }
}
