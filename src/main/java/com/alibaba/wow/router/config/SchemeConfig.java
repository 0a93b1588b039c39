/*
 * Shared constants: the url schemes and host the pretreatments match on, and the internal route
 * group and paths they rewrite postcards to.
 */
package com.alibaba.wow.router.config;

public class SchemeConfig {

    public static final String SCHEME_WOWAI = "wowai";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_FLUTTER = "flutter";
    public static final String SCHEME_WOW = "wow";

    public static final boolean ENABLED = true;

    //----------------------------------内部跳转url-------------------------------------------
    public final static String PATH_FLUTTER = "/wow/flutter";
    public final static String PATH_FLUTTER_TRANSLUCENT = "/wow/flutter_translucent";
    public final static String PATH_THEMIS = "/wow/themis";
    public final static String PATH_WEB_VIEW = "/wow/web_view";

    public final static String GROUP_WOW = "wow";
    /**
     * Boolean query parameter that HttpPretreatment reads to send an http(s) url to the web view
     * path instead of the Themis path.
     */
    public final static String PARAM_FORCE_NATIVE_WEBKIT = "forceNativeWebkit";


}
