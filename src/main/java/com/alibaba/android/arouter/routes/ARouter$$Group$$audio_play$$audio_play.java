/*
 * Registers five provider routes for the audio_play group into the router's shared route table.
 * Each route binds a path to an audio channel class that the router can create on request. The
 * router calls loadInto the first time any path in this group is looked up, and a later put with
 * the same key replaces the earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.audioplay.channel.ne.NE148001PodcastChannel;
import com.alibaba.wow.audioplay.channel.ne.NEPlayChannel;
import com.alibaba.wow.audioplay.channel.ne.NEPodcastChannel;
import com.alibaba.wow.audioplay.channel.novel.shuqi.ShuQiPlayChannel;
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKChannel;

import java.util.Map;

public class ARouter$$Group$$audio_play$$audio_play implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps mixed case while the stored path is lower-cased. A lookup matches the key,
    // so a caller must use the exact casing NEThird.
    atlas.put("/audio_play/channel/NEThird", RouteMeta.build(RouteType.PROVIDER, NEPlayChannel.class, "/audio_play/channel/nethird", "audio_play", null, -1, Integer.MIN_VALUE));
    atlas.put("/audio_play/channel/QMThird", RouteMeta.build(RouteType.PROVIDER, QMSDKChannel.class, "/audio_play/channel/qmthird", "audio_play", null, -1, Integer.MIN_VALUE));
    atlas.put("/audio_play/channel/ShuQiNovel", RouteMeta.build(RouteType.PROVIDER, ShuQiPlayChannel.class, "/audio_play/channel/shuqinovel", "audio_play", null, -1, Integer.MIN_VALUE));
    atlas.put("/audio_play/channel/wangyiyunyinleboke148001audio", RouteMeta.build(RouteType.PROVIDER, NE148001PodcastChannel.class, "/audio_play/channel/wangyiyunyinleboke148001audio", "audio_play", null, -1, Integer.MIN_VALUE));
    atlas.put("/audio_play/channel/wyybkThird", RouteMeta.build(RouteType.PROVIDER, NEPodcastChannel.class, "/audio_play/channel/wyybkthird", "audio_play", null, -1, Integer.MIN_VALUE));
  }
}
