/*
 * Implements IDebugger by copying the requested debug state into the process-wide
 * DebugFlags.enabled field, which all code reading that flag shares.
 */
package com.ixtatix.star.cache;

import com.ixtatix.star.debug.DebugConfig;
import com.ixtatix.star.sdk.debug.IDebugger;
import com.ixtatix.star.util.DebugFlags;

/**
 * {@link IDebugger} 的实现，持有 {@link DebugConfig}
 */
public final class DebuggerImpl implements IDebugger {

    public final DebugConfig config;

    /**
     * A null config is accepted here, but it makes setDebug throw NullPointerException before the
     * flag is written.
     */
    public DebuggerImpl(DebugConfig config) {
        this.config = config;
    }

    /**
     * 设置全局调试开关
     * @param isDebug 是否开启调试
     */
    @Override
    public void setDebug(boolean isDebug) {
        //空值检查
        config.getClass();
        //写入全局调试开关
        DebugFlags.enabled = isDebug;
    }

}
