package com.tencent.qqmusic.qplayer.openapi.network.base;

import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo;
import java.io.UnsupportedEncodingException;

/**
 * 网络层通用请求接口
 */
public interface BaseEdgeRequest {
    /**
     * 更新服务端时间戳
     */
    void updateTime(long serverTime);

    /**
     * 更新accessToken
     */
    void updateAccessToken(OpenIdInfo openIdInfo);

    /**
     * 获取当前请求中的Cgi指令
     */
    String getRequestCmd();

    /**
     * 获取请求accessToken
     */
    String getRequestAccessToken();

    /**
     * 获取请求openId
     */
    String getRequestOpenId();

    /**
     * 生成url缓存的key
     */
    String generateCacheKey(String baseUrl) throws UnsupportedEncodingException;

    /**
     * 清除其他数据
     */
    void clearOtherData();

    /**
     * 打印签名调试
     */
    void printSign();

    /**
     * 获取请求签名
     */
    String getReqSign();
}
