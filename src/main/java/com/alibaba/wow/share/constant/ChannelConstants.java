/*
 * Holds fixed string names for share destinations, one public constant per destination, with no
 * logic around them; the values are mixed-case words.
 */
package com.alibaba.wow.share.constant;

public class ChannelConstants {
    public static final String wechat = "WeChat";
    public static final String weChatTimeLine = "WeChatTimeLine";
    public static final String sinaWeibo = "SinaWeibo";
    public static final String dingtalk = "Dingtalk";
    public static final String qq = "QQ";
    public static final String message = "Message";//消息
    public static final String xiaoHongShu = "XiaoHongShu";//小红书
    public static final String douYin = "DouYin";//抖音
}
