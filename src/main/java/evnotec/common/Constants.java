package evnotec.common;

/**
 * RTMP推送模块常量定义类
 * 
 * 定义推送模块使用的通用常量，主要用于：
 * - 统一日志标签格式
 * - 确保日志输出的一致性
 */
public class Constants {
    /** 模块日志标签，用于统一日志输出格式 */
    public static final String TAG = "Publisher";
}
