package com.alibaba.wow.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 应用监控服务，用于上报各类监控数据，包括模块使用频率、性能数据和异常
 */
public interface AppMonitorService extends IProvider {
   
   /**
    * 上报计数器信息
    * @param module 模块名称
    * @param counterName 计数器名称
    * @param offset 偏移量
    * @param extra 扩展信息
    */
   void reportCounter(String module, String counterName, Double offset, Map<String, Object> extra);

   /**
    * 上报性能数据
    * @param module 模块名称
    * @param measureName 性能数据名称
    * @param dimension 维度数据
    * @param measure 性能指标值
    */
   void reportMeasure(String module, String measureName, Map<String, String> dimension, Map<String, Double> measure);
   
   /**
    * 上报应用事件
    * @param module 模块名称
    * @param eventName 事件名称
    * @param extra 扩展数据
    */
   void reportEvent(String module, String eventName, Map<String, Object> extra);
   
   /**
    * 上报模块异常
    * @param module 模块名称
    * @param error 异常名称
    * @param msg 异常消息
    * @param stack 异常堆栈
    * @param extra 扩展数据
    */
   void reportError(String module, String error, String msg, String stack, Map<String, Object> extra);
   
}
