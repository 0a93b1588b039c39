package com.uc.llvo2.api.base;

/**
 * 日志事件数据类
 * 封装单次日志事件的所有信息，包括日志级别、标签和消息内容
 */
public class LVLogEvent {

    /**
     * All fields are final and set only in the constructor.
     */
    private final int level;
    private final String tag;
    private final String message;

    /**
     * 日志事件构造函数
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志消息
     */
    public LVLogEvent(int level, String tag, String message) {
        this.level = level;
        // A null tag becomes "LLVO" and a null message becomes empty, so the getters never return
        // null.
        this.tag = tag != null ? tag : "LLVO";
        this.message = message != null ? message : "";
    }

    /**
     * 获取日志级别
     * @return 日志级别（使用LVLogCollector中定义的常量）
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取日志级别的字符串描述
     * @return 级别字符串（debug/info/warn/error/unknown）
     */
    public String getLevelName() {
        return LVLogCollector.getLevelName(level);
    }

    /**
     * 获取日志消息内容
     * @return 消息内容字符串
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取日志标签
     * @return 标签字符串
     */
    public String getTag() {
        return tag;
    }
}
