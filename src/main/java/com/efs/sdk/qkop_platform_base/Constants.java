package com.efs.sdk.qkop_platform_base;

/**
 * CALLBACK_PAIR and CALLBACK_LISTENER are the only types registerCallback accepts; others are
 * ignored.
 */
public interface Constants {

    /**
     * 回调类型：成对的 Message 回调
     */
    int CALLBACK_PAIR = 1;

    /**
     * 回调类型：监听
     */
    int CALLBACK_LISTENER = 9;

    /**
     * link key
     */
    String LINK_KEY = "w_linkKey";

    /**
     * frame id
     */
    String FRAME_ID = "w_frmid";

}
