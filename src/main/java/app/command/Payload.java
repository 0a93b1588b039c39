/*
 * Holds one request's URL and raw body, with its headers and query parameters as JSON text.
 */
package app.command;

public class Payload {

    public String headersJson;      // 请求头（JSON）
    public String queryParamsJson;  // 查询参数（JSON）
    public String url;              // 请求地址
    public byte[] body;             // 请求体

}
