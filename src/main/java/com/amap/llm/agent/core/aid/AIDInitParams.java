package com.amap.llm.agent.core.aid;

/// <summary>
/// AID 初始化参数
/// </summary>
public class AIDInitParams {
    /**
     * Handed to the native layer through AIDJniManager.init.
     */
    public boolean isDebug;
    public String url;
}
