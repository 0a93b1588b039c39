/*
 * Checks that PlayController hands out the playback channel class that belongs to each
 * ChannelType, and that sources with no channel of their own get the very instance used for
 * NEThird. The test starts AudioPlayEnv before it asks PlayController.getInstance() for any
 * channel. The @After hook stops the environment afterwards.
 */
package com.alibaba.wow.audioplay.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.audioplay.channel.ne.NE148001PodcastChannel;
import com.alibaba.wow.audioplay.channel.ne.NEPlayChannel;
import com.alibaba.wow.audioplay.channel.ne.NEPodcastChannel;
import com.alibaba.wow.audioplay.channel.novel.shuqi.ShuQiPlayChannel;
import com.alibaba.wow.audioplay.data.ChannelType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playback channels looked up by source through their router paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayFactoryTest {

    @After
    public void stop() throws Exception {
        // Pairs with the AudioPlayEnv.start() call inside the test, and runs even when an
        // assertion there fails.
        AudioPlayEnv.stop();
    }

    @Test
    public void eachSourceHasItsChannelAndUnknownOnesPlayNetease() throws Exception {
        // Started inside the test rather than in a @Before method, so the channel lookups below
        // see a started environment.
        AudioPlayEnv.start();
        PlayController play = PlayController.getInstance();
        assertEquals(NEPlayChannel.class, play.getChannelFor(ChannelType.NEThird).getClass());
        assertEquals(NEPodcastChannel.class, play.getChannelFor(ChannelType.wyybkThird).getClass());
        assertEquals(NE148001PodcastChannel.class, play.getChannelFor(ChannelType.wangyiyunyinleboke148001audio).getClass());
        assertEquals(ShuQiPlayChannel.class, play.getChannelFor(ChannelType.ShuQiNovel).getClass());
        // A channel also reports the source it was looked up by, not only its class.
        assertEquals(ChannelType.ShuQiNovel, play.getChannelFor(ChannelType.ShuQiNovel).getSource());
        // no channel for these: the default music source plays
        assertSame(play.getChannelFor(ChannelType.NEThird), play.getChannelFor(ChannelType.SpotifyThird));
        // assertSame rather than assertEquals: the fallback must be the same channel object, and
        // NONE falls back to it too.
        assertSame(play.getChannelFor(ChannelType.NEThird), play.getChannelFor(ChannelType.NONE));
    }
}
