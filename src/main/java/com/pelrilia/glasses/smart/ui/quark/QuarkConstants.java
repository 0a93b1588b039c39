/*
 * String constants for building glasses render commands: target URIs for camera, toast, markdown,
 * DSL card, scan and exit screens, a photo action name, header titles and icons, and the template
 * bundle locations. QuarkRenderWrapper copies these into payloads before sending them.
 */
package com.pelrilia.glasses.smart.ui.quark;

public class QuarkConstants {
    /**
     * Used by renderScanFu, which pairs it with ACTION_TIME_PHOTO in the data source.
     */
    public static final String URI_CAMERA = "waft://lite/camera";


    /**
     * 通知层 Toast 消息
     */
    public static final String URI_TOAST = "toast://show";

    /**
     * 自定义图文模块，markdown 内容
     */
    public static final String URI_MARKDOWN = "waft://lite/markdown";
    public static final String URI_DSL_SHARED_BIKES_UNLOCK =
            "waft://lite/dsl/shared_bikes/unlock";
    public static final String URI_DSL_SHARED_BIKES_RETURN =
            "waft://lite/dsl/shared_bikes/return";

    /**
     * 退出Lite App
     */
    public static final String URI_EXIT = "uitask://app/exit";

    public static final String URI_SCAN = "waft://lite/scan";

    /**
     * Placed under the "action" key of the camera render's data source, not in the URI.
     */
    public static final String ACTION_TIME_PHOTO = "timedPhoto";


    public static final String CONFIG_TITLE_BICYCLE = "共享骑行";

    public static final String CONFIG_ICON_ALIPAY_BICYCLE_20 =
            "https://assets.example/waft-lite-tpl/alipay_icon_bikes_20.png";

    public static final String CONFIG_ICON_ALIPAY_BICYCLE_24 =
            "https://assets.example/waft-lite-tpl/alipay_icon_bikes_24.png";

    public static final String CONFIG_TITLE_SCAN_FU = "春节集五福";

    public static final String CONFIG_ICON_ALIPAY = "res://alipay";

    /**
     * Each bundle location is sent together with a fixed md5 literal chosen by the matching render
     * method.
     */
    public static final String BUNDLE_SHARED_BIKES_RETURN =
            "https://assets.example/waft-lite-tpl/return.xml";

    public static final String BUNDLE_SHARED_BIKES_UNLOCK =
            "https://assets.example/waft-lite-tpl/unlock.xml";

}
