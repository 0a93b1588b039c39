/*
 * Creates an untagged builder first, then adds a listener, then reports from a tagged builder, and
 * expects the listener to record exactly one tag.
 */
package com.taobao.weaver.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Builders hand their report to every listener added before them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WMLogTest {

    @Test
    public void aListenerAddedEarlierHearsALaterTaggedBuilder() {
        WMLog.newBuilder();
        List<String> got = new ArrayList<>();
        WMLog.addListener((tag, log, level) -> got.add(tag));
        WMLog.newTaggedBuilder("page", WMLogLevel.WMLogLevelWarn).withEvent("open", "1").report();
        // Exactly one: the tagged report reaches the listener once, and nothing else reports to it
        // in between.
        assertEquals(1, got.size());
    }
}
