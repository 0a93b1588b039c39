package com.uc.platform.base.service.stat;

import com.uc.platform.base.service.IService;

/**
 * 宿主提供的统计上报
 */
public interface IStatService extends IService {
    /**
     * @param statType        统计事件 id（数字字符串）
     * @param event2          事件分类
     * @param category        事件动作
     * @param label           事件标签
     * @param isOriginalEvent 是否为原始事件
     * @param builder         事件参数，可为空
     */
    void stat(String statType, String event2, String category, String label, boolean isOriginalEvent,
            StatMapBuilder builder);
}
