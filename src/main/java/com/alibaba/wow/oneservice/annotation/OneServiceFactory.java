package com.alibaba.wow.oneservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一个服务模块的命名和版本
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface OneServiceFactory {

    /**
     * 定义分组名
     *
     * @return 分组名
     */
    String name();

    /**
     * SDK 名字
     *
     * @return SDK 名字
     */
    String sdkName();

    /**
     * 业务组件的版本号
     *
     * @return 版本号
     */
    String sdkVersion() default "0.0.1";

}
