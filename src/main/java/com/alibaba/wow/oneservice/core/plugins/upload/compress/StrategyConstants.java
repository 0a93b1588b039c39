package com.alibaba.wow.oneservice.core.plugins.upload.compress;

/**
 * 压缩策略的配置文件key
 */
public class StrategyConstants {

    /**
     * tg社区压缩(图片+视频) 根布局
     */
    public static String COMMUNITY_STRATEGY_KEY = "tg_community_strategy";

    /**
     * tg社区分类的key
     */
    public static String COMMUNITY_CATEGORY_KEY = "tg_community_category";

    /**
     * 图片的key
     */
    public static String IMAGE_STRATEGY_KEY = "image_strategy";

    /**
     * 视频的key
     */
    public static String VIDEO_STRATEGY_KEY = "video_strategy";

    /**
     * 是否是新手指引
     */
    public static String NEW_GUIDE_KEY = "new_guide";

    /**
     * 总开关
     */
    public static String COMPRESS_SWITCH_KEY = "compress_switch";

    /**
     * 压缩比例
     */
    public static String COMPRESS_RATIO_KEY = "compress_ratio";

    /**
     * 压缩阀值 M
     */
    public static String COMPRESS_THRESHOLD_KEY = "compress_threshold";

    /**
     * 压缩后的最大值
     */
    public static String UPLOAD_HIGHEST_KEY = "upload_highest";

    /**
     * UI的展示
     */
    public static String VIDEO_SIZE_LIMIT_UI_KEY = "select_video_size_limit_ui";

}
