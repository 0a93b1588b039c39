/*
 * Shared string and number constants for the short URL code: XML element and attribute names used
 * when reading the format configuration, the preference file and key names used by CacheManager,
 * fixed host, path and URL pieces for the short link service, and log tags. Several entries hold
 * the same value under two names, such as URL_KEY and URL_NAME_KEY, so either name yields the same
 * text.
 */
package com.taobao.wireless.tbShortUrl.entity;

public class Constant {
    
    public static final String  TITLE_KEY                   = "title";
    public static final String  URL_KEY                     = "url";
    public static final String  EXTS_KEY                    = "exts";
    
    
    
    
    /**
     * Name of the asset CacheManager opens when no format text is cached.
     */
    public static final String  SHORT_URL_FILE              = "shortURL.xml";
    /**
     * PREFS_NAME and SUFC_KEY must stay paired: saveFormat writes and getCachedFormat reads the
     * format text under exactly this file and key.
     */
    public static final String  PREFS_NAME                  = "short_url_format";
    public static final String  SUFC_KEY                    = "sufc";
    public static final String  CHARSET_UTF8                = "utf-8";
    public static final String  UT_SK_PARAM                 = "ut_sk=";
    public static final String  SELLER_ID_KEY               = "sellerId";
    public static final String  DATA_KEY                    = "data";
    public static final String  HTTP_PREFIX                 = "http://";
    public static final String  HTTPS_PREFIX                = "https://";
    public static final String  SHORT_HOST_URL              = "http://short.example";
    public static final String  HTTP_SCHEME                 = "http";
    /**
     * HTTP_SCHEME, SHORT_HOST and HTTP_PORT split up the same host that SHORT_HOST_URL gives
     * whole; the port is kept as a string.
     */
    public static final String  SHORT_HOST                  = "short.example";
    public static final String  HTTP_PORT                   = "80";
    public static final String  TRANSFORM_PATH              = "/shorturl/ajax/transformImplicit.htm";
    public static final String  QUERY_SOURCE_PATH           = "/shorturl/querySourceUrlImplicit.htm";
    public static final String  TRANSFORM_URL               = "http://short.example/shorturl/ajax/transform.htm";
    public static final String  QUERY_SOURCE_URL            = "http://short.example/shorturl/ajax/querySourceUrl.htm";
    public static final String  TO_SHOP_URL                 = "http://to.shop.example";
    /**
     * ID_KEY and PATTERN_KEY are compared, ignoring case, against an EncodeEntity type: "id"
     * selects substring matching and grouping by pattern source in MEContainer, while "pattern"
     * makes EncodeEntity compile its regex at construction.
     */
    public static final String  ID_KEY                      = "id";
    public static final String  PATTERN_KEY                 = "pattern";
    public static final String  SHOP_ID_KEY                 = "shop_id";
    /**
     * Built from SHOP_ID_KEY, so it reads "shop_id=" and follows any change to that key.
     */
    public static final String  SHOP_ID_PARAM               = SHOP_ID_KEY + "=";
    public static final String  USER_ID_PARAM               = "user_id=";
    public static final String  M_SHOP_HOST                 = "a.m.shop.example/";
    public static final String  M_STORE_HOST                = "a.m.store.example/";
    public static final String  HTM_SUFFIX                  = ".htm";
    public static final String  BODY_KEY                    = "body";
    public static final String  ENCODE_KEY                  = "encode";
    public static final String  DECODE_KEY                  = "decode";
    public static final String  URL_NAME_KEY                = "url";
    public static final String  DOMAIN_KEY                  = "domain";
    public static final String  URIS_KEY                    = "uris";
    public static final String  URI_KEY                     = "uri";
    public static final String  TYPE_KEY                    = "type";
    public static final String  ID_NAME_KEY                 = "idName";
    public static final String  APPEND_PARAM_KEY            = "appendParam";
    public static final String  STRING_FORMAT_KEY           = "stringformat";
    public static final String  COMMA                       = ",";
    
    
    /**
     * Log tags; CacheManager logs its parse errors under XML_PARSE_TAG.
     */
    public static final String  XML_PARSE_TAG               = "xml-parse:";
    public static final String  URL_PARSE_TAG               = "url-parse:";
    public static final String  MSG_ACTION_TAG              = "msg-action:";
    public static final String  MATCH_ACTION_TAG            = "match-action:";
    public static final String  HTTP_ACTION_TAG             = "http-action:";
    public static final String  MSG_PREFS_NAME              = "short_url_msg";
    
    /**
     * DEFAULT_TIMEOUT_REF is initialized from this field, so both hold 15000.
     */
    public static final Integer DEFAULT_TIMEOUT             = 15000;
    public static final Integer DEFAULT_TIMEOUT_REF         = DEFAULT_TIMEOUT;
    

}
