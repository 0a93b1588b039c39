/*
 * Holds string keys for share destinations, one per destination, each a lower-case snake_case word
 * ending in "_plugin"; the class is only a set of public constants.
 */
package com.alibaba.wow.share.constant;

public class PluginKeyConstants {
    public static final String wechatPlugin = "wechat_plugin";
    //微信的朋友圈
    public static final String wechatTimelinePlugin = "wechat_timeline_plugin";
    public static final String weiboPlugin = "weibo_plugin";

    //钉钉
    public static final String dingdingPlugin = "dingding_plugin";
    //QQ
    public static final String qqPlugin = "qq_plugin";
    //消息
    public static final String messagePlugin = "message_plugin";

    //小红书
    public static final String xiaohongshuPlugin = "xiaohongshu_plugin";
    //抖音
    public static final String douyinPlugin = "douyin_plugin";
}
