/*
 * Sends short-URL encode and decode requests over HTTP to a fixed remote service and returns the
 * raw response body as a string. Each of the four public methods URL-encodes its argument as UTF-8
 * into a query parameter, opens a connection through openConnection, and reads the body through
 * readResponse. The two implicit variants take their endpoint from a builder method rather than a
 * literal. An error while opening or reading is logged and the method returns null. No state is
 * kept between calls.
 */
package com.taobao.wireless.tbShortUrl.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP处理帮助类实现
 */
public class HttpHelper {

    /**
     * 通过短网址获取实际的淘宝地址
     * @param shortUrl 短网址
     * @return
     */
    public static String decodeShortUrl(String shortUrl){
        // A null argument returns null, and an argument that passes the blank check is returned
        // as-is, so no request is made in either case.
        if(shortUrl==null || shortUrl==""){
            return shortUrl;
        }
        
        // Stays null when building the URL or opening the connection fails, which skips the read
        // below and ends in the final null return.
        HttpURLConnection httpConn = null;
        try{
           httpConn = HttpHelper.openConnection("http://tb.cn/shorturl/ajax/querySourceUrl.htm?shorturl=" + URLEncoder.encode(shortUrl, "utf-8"));
        }catch(IOException e){
            Log.e("http-action:", "init decode httpConnection error,detail:", e);
            e.printStackTrace();
        }
        
        if(httpConn != null){
            try{
                // The body is handed back unparsed.
                String json = HttpHelper.readResponse(httpConn, shortUrl);
                return json;
            }catch(IOException e){
                Log.e("http-action:", "decode httpConnection invoke error,detail:", e);
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 通过短网址获取实际的淘宝地址（隐式接口）
     * @param url 短网址
     * @return
     */
    public static String decodeUrlImplicit(String url){
        if(url==null || url==""){
            return url;
        }
        
        // The endpoint comes from getImplicitDecodeUrl, and the argument goes in the url parameter
        // rather than shorturl.
        String queryUrl = HttpHelper.getImplicitDecodeUrl();
        
        HttpURLConnection httpConn = null;
        try{
           httpConn = HttpHelper.openConnection(queryUrl + "?url=" + URLEncoder.encode(url, "utf-8"));
        }catch(IOException e){
            Log.e("http-action:", "init decode httpConnection error,detail:", e);
            e.printStackTrace();
        }
        
        if(httpConn != null){
            try{
                String json = HttpHelper.readResponse(httpConn, url);
                return json;
            }catch(IOException e){
                Log.e("http-action:", "decode httpConnection invoke error,detail:", e);
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 转短网址编程接口
     * @param url 要转为短网址的淘宝地址
     * @return
     */
    public static String encodeUrl(String url){
        if(url==null || url==""){
            return url;
        }
        
        HttpURLConnection httpConn = null;
        try{
           httpConn = HttpHelper.openConnection("http://tb.cn/shorturl/ajax/transform.htm?url=" + URLEncoder.encode(url, "utf-8"));
        }catch(IOException e){
            Log.e("http-action:", "init encode httpConnection error,detail:", e);
            e.printStackTrace();
        }
        
        if(httpConn != null){
            try{
                String json = HttpHelper.readResponse(httpConn, url);
                return json;
            }catch(IOException e){
                Log.e("http-action:", "encode httpConnection invoke error,detail:", e);
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 转短网址编程接口（隐式接口）
     * @param url 要转为短网址的淘宝地址
     * @return
     */
    public static String encodeUrlImplicit(String url){
        if(url==null || url==""){
            return url;
        }
        
        String queryUrl = HttpHelper.getImplicitEncodeUrl();
        
        HttpURLConnection httpConn = null;
        try{
           httpConn = HttpHelper.openConnection(queryUrl + "?url=" + URLEncoder.encode(url, "utf-8"));
        }catch(IOException e){
            Log.e("http-action:", "init encode httpConnection error,detail:", e);
            e.printStackTrace();
        }
        
        if(httpConn != null){
            try{
                String json = HttpHelper.readResponse(httpConn, url);
                return json;
            }catch(IOException e){
                Log.e("http-action:", "encode httpConnection invoke error,detail:", e);
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 隐式解码接口URL
     * @return
     */
    private static String getImplicitDecodeUrl(){
        // Builds the address from fixed pieces (scheme, host, explicit port 80 and path), so every
        // call returns the same string.
        StringBuffer sb = new StringBuffer();
        sb.append("http").append("://");
        sb.append("tb.cn");
        sb.append(":");
        sb.append("80");
        sb.append("/shorturl/querySourceUrlImplicit.htm");
        return sb.toString();
    }
    
    /**
     * 隐式编码接口URL
     * @return
     */
    private static String getImplicitEncodeUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append("http").append("://");
        sb.append("tb.cn");
        sb.append(":");
        sb.append("80");
        sb.append("/shorturl/ajax/transformImplicit.htm");
        return sb.toString();
    }
    
    /**
     * 通过URL打开HTTP连接
     * @param url 目标地址
     * @return
     */
    private static HttpURLConnection openConnection(String url) throws IOException{
        // new URL throws MalformedURLException, which is an IOException, so callers handle a bad
        // address in the same catch as other open errors.
        URL site = new URL(url);
        // Opening does not contact the server; the request is sent later, when readResponse calls
        // connect.
        HttpURLConnection httpConn = (HttpURLConnection)site.openConnection();
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);
        // Redirects are followed, so the body returned comes from the final location.
        httpConn.setInstanceFollowRedirects(true); 
        httpConn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
        return httpConn;
    }
    
    /**
     * 读取HTTP请求返回内容
     * @param http URL连接对象
     * @return
     */
    private static String readResponse(HttpURLConnection http, String url) throws IOException{
        // connect and getInputStream throw IOException on network failures and error responses,
        // and the caller turns that into a null result.
        http.connect();
        // The body is always decoded as GBK, whatever charset the server declares.
        BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(),"GBK")); 
        String tmp;
        StringBuffer buffer = new StringBuffer();
        // readLine strips line terminators, so a multi-line body comes back joined with no
        // separators; each line is also echoed to standard output.
        while((tmp = in.readLine()) != null){  
            System.out.println(tmp); 
            buffer.append(tmp);
        }  
        in.close(); 
        http.disconnect();
        return buffer.toString();
    }
    
}
