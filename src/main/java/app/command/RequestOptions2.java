package app.command;

public class RequestOptions2 {

    public String url;           // 请求地址
    public String method;        // 请求方法
    public String body;          // 请求体
    public int timeout;          // 超时时间
    public boolean cacheEnabled; // 是否使用缓存
    public int retryCount = 0;   // 重试次数
    public String tag;           // 请求标签
    public String contentType;   // 内容类型
    public boolean secure;       // 加密标识
    public String referer;       // 引用来源
    public Object extra;         // 额外请求参数

    /**
     * retryCount and tag are not constructor parameters, so retryCount stays 0 and tag null unless
     * set later.
     */
    public RequestOptions2(String url, String method, String body, int timeout, boolean cacheEnabled, String contentType, boolean secure, String referer, Object extra) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.timeout = timeout;
        this.cacheEnabled = cacheEnabled;
        this.contentType = contentType;
        this.secure = secure;
        this.referer = referer;
        this.extra = extra;
    }

}
