package com.efs.sdk.qkop_platform_base.protocol;

/**
 * Contract every log implements. Extra-field keys carry a wk_/wl_/wd_ prefix that marks the value
 * type.
 */
public interface ILogProtocol {

    /**
     * 通用扩展字段，值为String类型
     */
    String WK_PREFIX = "wk_";

    /**
     * 通用扩展字段，值为Long型
     */
    String WL_PREFIX = "wl_";

    /**
     * 通用扩展字段，值为Double类型
     */
    String WD_PREFIX = "wd_";

    /**
     * 未知日志类型，请勿使用
     */
    byte TYPE_UNKNOWN = 0;

    /**
     * 【数据流】此类型主要是用于对内容格式没要求，可自己定义的内容
     */
    byte TYPE_RECORD = 1;

    /**
     * 【文件流】此类只支持text，json，kv格式
     */
    byte TYPE_FILE = 2;

    /**
     * 未知日志类型，请勿使用
     */
    byte TYPE_OTHER = 3;

    /**
     * A higher value means higher priority; file and record logs both report PRIORITY_LOW.
     */
    int PRIORITY_LOW = 0;
    int PRIORITY_MEDIUM = 1;
    int PRIORITY_HIGH = 2;


    /**
     * 字段json的声明
     */
    String KEY_TYPE = "type";

    /**
     * 日志不压缩
     */
    String COMPRESS_NONE = "none";
    /**
     * Any value other than COMPRESS_NONE makes AbsLog.isCompressed() return true.
     */
    String COMPRESS_GZIP = "gzip";


    int STATUS_NEW = 1;
    /**
     * 已组包
     */
    int STATUS_SENT = 3;
    /**
     * 已打包成功（准备删除）
     */
    int STATUS_DONE = 4;
    /**
     * 打包失败
     */
    int STATUS_FAILED = 5;

    /**
     * 获取日志内容
     *
     * @return 日志内容
     */
    byte[] getContent();

    /**
     * 将日志内容转化成json字符串输出(用于控制台输出)
     *
     * @return json字符串
     */
    String toJsonString();

    /**
     * 获取日志类型(参见支持日志类型)
     */
    byte getType();

    /**
     * 获取子类型(如json,kv文件格式等,用于底层的格式化)
     */
    String getSubType();

    /**
     * 获取日志名称
     */
    String getLogName();

    /**
     * 获取日志优先级
     */
    int getPriority();

    /**
     * 增加日志扩展信息
     *
     * @param group 分组
     * @param key   字段key
     * @param value 字段值
     */
    void addExtra(String group, String key, Object value);


    /**
     * 获取日志文件路径
     */
    String getFilePath();

    /**
     * 文件后缀
     */
    String getFileSuffix();
}
