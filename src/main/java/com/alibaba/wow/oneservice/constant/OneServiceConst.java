/*
 * Holds the fixed names that tie runtime lookups to generated classes. These are package names,
 * the "$$" separator, and the suffixes appended to class names to locate proxy and init classes.
 */
package com.alibaba.wow.oneservice.constant;

public class OneServiceConst {

    /**
     * OneService 默认 Library Module 的名字
     */
    public static final String MODULE_NAME = "wow_oneservice_core";

    /**
     * 加在类名后面的分隔符
     */
    public static final String SUFFIX_SEPARATOR = "$$";

    /**
     * 默认的包名
     */
    public static final String CORE_PACKAGE = "com.alibaba.wow.oneservice.core";

    /**
     * Sub-packages of CORE_PACKAGE for base classes, contexts and service types.
     */
    public static final String BASE_PACKAGE = "com.alibaba.wow.oneservice.core.base";

    public static final String CONTEXT_PACKAGE = "com.alibaba.wow.oneservice.core.context";

    public static final String SERVICE_PACKAGE = "com.alibaba.wow.oneservice.core.service";

    /**
     * 自动生成的Class 统一放在这个包下
     */
    public static final String GEN_ROOT_PACKAGE = "com.alibaba.wow.oneservice.core.gen_root";

    /**
     * OneServicePlugin 的代理类的后缀
     */
    public static final String PROXY_SUFFIX = SUFFIX_SEPARATOR + "_Proxy";

    /**
     * 初始化类的后缀
     */
    public static final String INIT_SUFFIX = SUFFIX_SEPARATOR + "Init";

    /**
     * Built by concatenation, so the init class is "ProtocolManager$$Init" and its fully qualified
     * name is "com.alibaba.wow.oneservice.core.ProtocolManager$$Init".
     */
    public static final String PROTOCOL_MANAGER_CLASS = "ProtocolManager";
    public static final String PROTOCOL_MANAGER_INIT_CLASS = PROTOCOL_MANAGER_CLASS + INIT_SUFFIX;
    public static final String PROTOCOL_MANAGER_INIT_FQCN = CORE_PACKAGE + "." + PROTOCOL_MANAGER_INIT_CLASS;

    /**
     * Same pattern under GEN_ROOT_PACKAGE, giving
     * "com.alibaba.wow.oneservice.core.gen_root.OneServiceProvider$$Init".
     */
    public static final String ONE_SERVICE_PROVIDER_CLASS = "OneServiceProvider";
    public static final String ONE_SERVICE_PROVIDER_INIT_CLASS = ONE_SERVICE_PROVIDER_CLASS + INIT_SUFFIX;
    public static final String ONE_SERVICE_PROVIDER_INIT_FQCN = GEN_ROOT_PACKAGE + "." + ONE_SERVICE_PROVIDER_INIT_CLASS;

    /**
     * 初始化方法的名字
     */
    public static final String INIT_METHOD_NAME = "init";

    /**
     * 组件名字对应的常量名字
     */
    public static final String MODULE_NAME_KEY = "ONESERVICE_MODULE_NAME";

    /**
     * A plain name with no suffix or package; it is not combined with the constants above.
     */
    public static final String DEFAULT_SERVICE_NAME = "OneServiceDefault";

}
