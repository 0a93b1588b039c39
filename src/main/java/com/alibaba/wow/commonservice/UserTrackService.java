package com.alibaba.wow.commonservice;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * trackPageEnter must run before the Activity's onResume, and trackPageLeave before the Activity
 * is destroyed. pageName is required; without a fixed name, pass the class's canonical name. UT
 * fields such as complete, by_time, source_id and action_result go inside params, not as separate
 * headers. eventId is an int in trackEventDetailed and trackEventWithType but a String elsewhere,
 * and events sharing an id count as the same event. Only arg1 and arg2 may be null; every map must
 * be non-null, even when empty.
 */
public interface UserTrackService extends IProvider {

    /**
     * Activity需要在 onResume() 之前调用 activity 上报，这里以传入 activity 作为页面名称。
     * @param activity
     */
    void trackPageEnter(
            @NonNull Activity activity
            , @NonNull String pageName);

    /**
     * 埋点 expo 或 click 埋点
     * @param type 埋点类型
     * @param eventId 埋点唯一事件id，当id相同时视为同一个埋点事件
     * @param pageName 发生事件所处的 Activity/object 名称，必填，如果没有固定的传入值，则传 this.getClass().getCanonicalName()
     * @param params 埋点参数，需要将complete/by_time/source_id/action_result等这些ut埋点需要的字段一起也放在params中，不能单独加头
     * @param arg1 控件id，可空
     * @param arg2 控件名，可空
     * @param arg3 控件类型
     */
    void trackEventDetailed(
            @NonNull String type
            , int eventId
            , @NonNull String pageName
            , @Nullable String arg1
            , @Nullable String arg2
            , @NonNull String arg3
            , @NonNull Map<String, String> params, boolean businessUser);

    /**
     * 埋点 act
     * @param type 埋点类型
     * @param eventId 埋点唯一事件id，当id相同时视为同一个埋点事件
     * @param pageName 页面名
     * @param label 标签（lable）
     * @param params 埋点参数，需要将complete/by_time/source_id/action_result等这些ut埋点需要的字段一起也放在params中，不能单独加头
     * @param businessUser 是否是业务侧同学（非基础架构/共建）开发
     */
    void trackEventWithType(
            @NonNull String type
            , int eventId
            , @NonNull String pageName
            , @NonNull String label
            , @NonNull Map<String, String> params
            , boolean businessUser);

    /**
     * expo 或 click 埋点
     * @param eventId 埋点唯一事件id，当id相同时视为同一个埋点事件
     * @param eventName 事件名称
     * @param label 标签（lable）
     * @param params 埋点参数，需要将complete/by_time/source_id/action_result等这些ut埋点需要的字段一起也放在params中，不能单独加头
     */
    void trackEvent(
            @NonNull String eventId
            , @NonNull String eventName
            , @NonNull String label
            , @NonNull Map<String, String> params);

    /**
     * 自定义事件
     * @param eventId
     * @param eventName
     * @param label
     * @param params
     */
    void trackCustomEvent(
            @NonNull String eventId
            , @NonNull String eventName
            , @NonNull String label
            , @NonNull Map<String, String> params);

    /**
     * Activity 需要在被销毁之前调用该方法传入 activity
     * @param activity
     * @param pageName
     */
    void trackPageLeave(
            @NonNull Activity activity
            , @NonNull String pageName);

    /**
     * Activity 退出时调用该方法传入 activity
     * @param activity
     */
    void pageDisAppear(
            @NonNull Activity activity);

    /**
     * 用于非 Activity 场景，如 Alarm / View / Fragment
     * @param eventId 埋点唯一事件id，当id相同时视为同一个埋点事件
     * @param eventName 事件名称
     * @param label 标签（lable）
     * @param params 埋点参数，需要将complete/by_time/source_id/action_result等这些ut埋点需要的字段一起也放在params中，不能单独加头
     */
    void trackDeviceEvent(
            @NonNull String eventId
            , @NonNull String eventName
            , @NonNull String label
            , @NonNull Map<String, String> params);


    //页面属性更新
    void trackPageProperties(@NonNull Activity activity, @NonNull Map<String, String> properties);

    //新页面自定义方式：setPageName方式，设置关联PageCount保持页面属性
    void trackPageCustom(@NonNull Activity activity, @NonNull String pageName);


    //其他类型曝光点击接口
    void trackExposure(
            @NonNull String eventId
            , @NonNull String eventName
            , @NonNull String label
            , @NonNull Map<String, String> properties);

}
