/*
 * Checks that an EqSetting made from three bands, serialised, and read back with a band count of 3
 * restores the bands exactly, with zero tolerance.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqSettingTest {
    @Test
    public void serializedBandsRestore() {
        float[] bands = {1.5f, -2f, 3f};
        String text = EqSetting.from(10000, "custom", bands).serialize();
        assertArrayEquals(bands, EqSetting.from(text, 3).eq, 0f);
    }
}
