/*
 * Describes one service method by its name and its parameter types, in list order.
 */
package com.alibaba.wow.oneservice.core.service;

import java.util.List;

public class OneServiceMethodSpec {
    public String methodName;
    public List<Class> parameterTypes;
}
