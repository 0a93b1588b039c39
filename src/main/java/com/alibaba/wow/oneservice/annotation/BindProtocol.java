package com.alibaba.wow.oneservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OneService 协议代理注解
 * 给一个普通的接口对象（无 @OneServiceMethod 方法）绑定一个 OneServicePlugin 插件实现
 *
 * @see OneServicePlugin
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BindProtocol {

    /**
     * 协议接口
     *
     * @return 接口类型
     */
    Class<?> interfaceClass();

    /**
     * OneServicePlugin.name
     *
     * @return 对应的 OneService 插件的名字
     */
    String key();

    /**
     * OneServicePlugin 插件是否是默认实现
     *
     * @return 是否是默认实现
     */
    boolean defImpl() default true;

}
