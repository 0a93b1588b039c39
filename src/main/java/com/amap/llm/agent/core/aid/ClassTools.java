/*
 * Returns the class loader that loaded ClassTools, for callers that need this module's loader.
 */
package com.amap.llm.agent.core.aid;

public class ClassTools {
    /**
     * 获取当前类加载器
     */
    public static ClassLoader getClassLoader() {
        return ClassTools.class.getClassLoader();
    }
}
