/*
 * Holds name keys for timing checkpoints and formats a record and a tag from them. record stamps a
 * name and extra text with System.nanoTime, and PointTag joins a name with an index.
 */
package com.tencent.qqmusic.innovation.common.util;

/**
 * 统计日志打点
 * 用打点的方式来统计某个过程的时间耗时. 一般一个过程会有起始打点和结束打点.
 */
public class LogPoint {
    private static final String TAG = "LogPoint";
    public static final boolean enabled = true;

    /**
     * ------------------- 应用启动相关 -------------------------
     */

    public static final String appStart = "app#start";

    /**
     * ------------------- 首页相关 -------------------------
     */
    public static final String musicHallTab = "musicHall#tab";
    public static final String folderList = "folder#list";
    public static final String folderItem = "folder#item";

    /**
     * ------------------- 播放相关 -------------------------
     */
    public static final String player = "player";

    /**
     * ------------------- 扫描 相关 -------------------------
     */
    public static final String scanSongs = "scansongs";

    /**
     * 当前时间<滴答>
     */
    public static void record(String name, String extra) {
        // If either part is null, nothing is recorded.
        if (name == null || extra == null) {
            return;
        }
        name = name + "|";
        StringBuilder stringBuilder = new StringBuilder();
        // The layout is name|extra|<nanoTime>, for example "player|start|<123456>".
        stringBuilder.append(name).append(extra).append("|").append("<").append(System.nanoTime()).append(">");
    }

    public static class PointTag {

        /**
         * @param name   打点名称
         * @param indext 序号
         */
        public static String buildTag(String name, int indext) {
            // For example, buildTag("player", 2) gives "player-2".
            return name + "-" + indext;
        }

    }
}
