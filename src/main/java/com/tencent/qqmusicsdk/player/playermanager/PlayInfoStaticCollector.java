package com.tencent.qqmusicsdk.player.playermanager;

/**
 * A part of a play (player, component, data source) that adds its values to the play's report.
 */
public interface PlayInfoStaticCollector {
    void collectPlayInfoStatistic(PlayInfoStatistic statistic);
}
