package app.command;

/**
 * No constructor; every field starts null until set.
 */
public class Payload {

    public String mimeType;  // 数据类型
    public String encoding;  // 编码方式
    public String name;      // 附件名称
    public byte[] data;      // 二进制数据内容

}
