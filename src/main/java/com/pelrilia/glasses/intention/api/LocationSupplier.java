package com.pelrilia.glasses.intention.api;

import android.location.Location;

import java.util.Map;

/**
 * 描述: 意图库应用层位置补充者
 */
public interface LocationSupplier {
    /**
     * 获取当前的位置信息
     * @return 当前的位置信息
     */
    Location getLocation(Map<String, Object> params);
}
