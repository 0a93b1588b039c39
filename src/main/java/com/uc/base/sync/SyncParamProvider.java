package com.uc.base.sync;

/**
 * 宿主提供的同步参数：账号签名、环境和开关
 */
public interface SyncParamProvider {
    String getKpsWg();

    String getSignWg();

    String getVCode();

    String getUid();

    /**
     * @param keys  需要的公参（两个字母一个参数）
     * @param encode 是否 URL 编码
     * @return key=value&key=value
     */
    String extendUcParam(String keys, boolean encode);

    SyncServerProvider.EnvType getEnvType();

    boolean isEnableQuarkHost();

    boolean isEnableDebug();
}
