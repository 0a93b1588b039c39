/*
 * Defines the names of the common request parameters as string constants. CommonParamPacker
 * implements this interface and uses the constants as map keys. The names cover device
 * identifiers, client type and version, channel, carrier codes, network type, ROM and OS version,
 * session and trace identifiers, and login tokens. The values become element names in the request
 * XML through XmlParamPacker, so changing a value changes what the server receives. A field name
 * does not always match its value, for example cgiKeyName holds "cgiKey".
 */
package com.tencent.qqmusicplayerprocess.network.param;

/**
 * @description Common parameters 用于描述组织参数相关的字段.
 */
public interface CommonParams {
    String widKey = "wid";

    String didKey = "did";

    String hotfixKey = "hotfix";

    String traceIdKey = "traceid";

    String deviceLevelKey = "devicelevel";

    String aidKey = "aid";

    String qimeiKey = "qimei";

    String grayKey = "gray";

    String oaidKey = "oaid";

    String vaidKey = "vaid";

    String aaidKey = "aaid";

    /**
     * 客户端判定的V4出口ip.
     */
    String v4ipKey = "v4ip";

    String gzipKey = "gzip";

    String cgiKeyName = "cgiKey";

    String gitCommitKey = "gitCommit";

    String mValueKey = "M-Value";

    /**
     * webp开关.
     */
    String webpKey = "webp";

    String patchKey = "patch";

    String jailbreakKey = "jailbreak";

    String tidKey = "tid";

    public static final String uidKey = "uid";

    /**
     * 会话ID.
     */
    String sidKey = "sid";


    /**
     * 客户端类型.
     */
    String ctKey = "ct";

    /**
     * CommonParamPacker fills both cv and v with the same app version.
     */
    String cvKey = "cv";

    /**
     * 客户端版本号.
     */
    String vKey = "v";

    /**
     * OpenUDID.
     */
    String openUdidKey = "OpenUDID";

    /**
     * OpenUDID2.
     */
    String openUdid2Key = "OpenUDID2";

    /**
     * 移动国家码.
     */
    String mccKey = "mcc";

    /**
     * 移动网络码.
     */
    String mncKey = "mnc";

    /**
     * 渠道ID.
     */
    String chidKey = "chid";

    /**
     * 网络类型.
     */
    String nettypeKey = "nettype";

    /**
     * 国家码.
     */
    String countryCodeKey = "country_code";

    String qqKey = "qq";

    String authstKey = "authst";

    String wxOpenIdKey = "wxopenid";

    String wxRefreshTokenKey = "wxrefresh_token";

    String qqAccessTokenKey = "psrf_qqaccess_token";

    String qqOpenIdKey = "psrf_qqopenid";

    String accessTokenExpiresAtKey = "psrf_access_token_expiresAt";

    String tmeAppIdKey = "tmeAppID";

    String tmeLoginTypeKey = "tmeLoginType";

    /**
     * CommonParamPacker fills this with the same device UUID as OpenUDID.
     */
    String udidKey = "udid";

    /**
     * 操作系统版本号.
     */
    String osVerKey = "os_ver";

    /**
     * Rom info.
     */
    String romKey = "rom";

    String phoneTypeKey = "phonetype";
}
