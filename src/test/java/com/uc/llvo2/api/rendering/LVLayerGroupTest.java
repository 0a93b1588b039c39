/*
 * Checks that under Robolectric, with no native library loaded, LVLayerGroup.create returns null
 * rather than a group.
 */
package com.uc.llvo2.api.rendering;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LVLayerGroupTest {

    @Test
    public void withoutTheNativeLibraryNoGroupIsMade() {
        assertNull(LVLayerGroup.create(16, 16));
    }
}
