package com.alibaba.wow.oneservice.protocol.preference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

/**
 * Every operation is void and reports success or failure only through the callback, so callers
 * must check the response rather than expect a return value.
 */
public interface WowPreferenceServiceProtocol extends OneServiceProtocol {

    /**
     * 设置偏好项
     * @param bizId 业务ID
     * @param key 键
     * @param value 值
     * @param callback 回调
     */
    void setItem(@NonNull String bizId, @NonNull String key, @Nullable String value, @NonNull WowServiceCallback callback);

    /**
     * 移除偏好项
     * @param bizId 业务ID
     * @param key 键
     * @param callback 回调
     */
    void removeItem(@NonNull String bizId, @NonNull String key, @NonNull WowServiceCallback callback);

    /**
     * 获取偏好项
     * @param bizId 业务ID
     * @param key 键
     * @param callback 回调
     */
    void getItem(@NonNull String bizId, @NonNull String key, @NonNull WowServiceCallback callback);

}
