package com.alibaba.ailabs.tg.eventbus;

/**
 * @brief 资源文件定义
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131820739;
    }

}
