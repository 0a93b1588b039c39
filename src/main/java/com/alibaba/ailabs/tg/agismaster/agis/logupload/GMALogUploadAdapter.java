/*
 * Gatekeeper in front of LogUploadManager. An on/off switch, on by default, decides whether
 * initialize starts the manager and whether namespace 0x1a is accepted. Incoming commands go to
 * the manager, which normally replies itself. When the switch is off, the manager is not enabled,
 * or the manager throws, the adapter sends the failure reply {"result":1} instead, first moving
 * commands 0x0a, 0x0b and 0x3a to the MESSAGE_TELAY channel.
 */
package com.alibaba.ailabs.tg.agismaster.agis.logupload;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;

/**
 * GMA日志上报功能适配器
 * 
 * 提供统一的API来处理GMA日志上报功能的初始化、生命周期管理、命令处理和资源清理。
 * 
 * 主要功能：
 * - 日志上报功能的启用/禁用
 * - 资源清理和内存管理
 * - commandId过滤和处理
 * - 日志文件的接收处理
 * 
 */
public class GMALogUploadAdapter {
    
    private static final String TAG = "GMALogUploadAdapter";

    // 日志上报管理器
    private LogUploadManager logUploadManager;
    
    // 日志上报功能开关
    private boolean isEnabled = true;

    /**
     * 构造函数
     */
    public GMALogUploadAdapter() {
        // Building the manager only prepares its callbacks; observers are registered by
        // initialize.
        this.logUploadManager = new LogUploadManager();
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        try {
            if (logUploadManager != null) {
                // Disables the manager and removes its observers while the switch stays as it is,
                // so initialize can enable the manager again.
                logUploadManager.cleanup();
            }
            LogUtils.d(TAG, "GMALogUploadAdapter cleanup completed");
        } catch (Exception e) {
            LogUtils.e(TAG, "Error during cleanup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 处理日志上报命令
     * 
     * @param data GMA消息数据
     */
    public void handleLogUploadMessage(GMAMessageData data) {
        if (!isEnabled || !logUploadManager.isInitialized()) {
            LogUtils.w(TAG, "Log upload feature is not enabled or not initialized");
            // Other command IDs are answered on the channel already set in data.
            switch (data.commandId) {
                case 0x0a:
                case 0x0b:
                case 0x3a:
                    data.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY;
                    break;
            }
            GMAServiceImpl.getInstance().replyCommandByJson(data, "{\"result\":1}", null);
            return;
        }
        
        try {
            // Replies are sent by the manager; this method replies only when the manager throws.
            logUploadManager.handleLogUploadCommand(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "Error handling log upload message: " + e.getMessage());
            e.printStackTrace();
            switch (data.commandId) {
                case 0x0a:
                case 0x0b:
                case 0x3a:
                    data.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY;
                    break;
            }
            GMAServiceImpl.getInstance().replyCommandByJson(data, "{\"result\":1}", null);
        }
    }

    /**
     * 初始化日志上报功能
     */
    public void initialize() {
        if (!isEnabled) {
            LogUtils.d(TAG, "Log upload feature is disabled");
            return;
        }
        
        try {
            // The manager returns early when already enabled, so repeated calls do not register
            // observers twice.
            logUploadManager.initialize();
            LogUtils.d(TAG, "GMALogUploadAdapter initialized successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to initialize GMALogUploadAdapter: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 检查日志上报功能是否启用
     * 
     * @return 是否启用
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 检查日志上报管理器是否已初始化
     * 
     * @return 是否已初始化
     */
    public boolean isInitialized() {
        return logUploadManager != null && logUploadManager.isInitialized();
    }

    /**
     * 设置日志上报功能开关
     * 
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        // Only the switch changes: the manager is neither enabled nor disabled here.
        this.isEnabled = enabled;
        LogUtils.d(TAG, "Log upload feature " + (enabled ? "enabled" : "disabled"));
    }

    /**
     * 检查是否应该处理指定命名空间的消息
     * 
     * @param nameSpace 命名空间
     * @return 是否应该处理
     */
    public boolean shouldHandleNamespace(byte nameSpace) {
        // Initialization is not checked here, so an accepted message can still receive the failure
        // reply.
        return isEnabled && nameSpace == 0x1a;
    }
}
