/*
 * Read-only source of three strings; the implementer decides where each value comes from.
 */
package com.uc.base.live.chat;

/**
 * 直播聊天会话的账号签名参数（kps、签名和校验码），由宿主通过 ConfigProvider 提供
 */
public interface KpsSettings {
    String getKpsWg();

    String getSignWg();

    String getVcode();
}
