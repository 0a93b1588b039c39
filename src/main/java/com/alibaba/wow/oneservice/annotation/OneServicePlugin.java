package com.alibaba.wow.oneservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OneService 能力插件化，注解加在实现类上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OneServicePlugin {

    /**
     * 服务名称
     *
     * @return 服务名称
     */
    String name();

    /**
     * 分组名，进行分类
     *
     * @return 分组名
     */
    String group() default "";

    /**
     * 注册模式
     *
     * @return 调用模式
     */
    OneServiceMode mode() default OneServiceMode.DEFAULT;
}
