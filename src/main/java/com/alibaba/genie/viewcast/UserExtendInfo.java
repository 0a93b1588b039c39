/*
 * Plain mutable holder of per-frame metadata passed with video frames to native send calls.
 */
package com.alibaba.genie.viewcast;

/**
 * 用户自定义扩展信息数据类
 */
public class UserExtendInfo {
    public String name;
    public long timestamp;
    public int flags;
    public long frameNum;
    public long sendTimeMs;
    public String videoCodecType;
    public int frameLen;
    public int crc;
}
