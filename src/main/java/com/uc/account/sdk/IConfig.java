package com.uc.account.sdk;

/**
 * 账号SDK配置，按 {@link ConfigType} 区分
 */
public interface IConfig {
    ConfigType getConfigType();
}
