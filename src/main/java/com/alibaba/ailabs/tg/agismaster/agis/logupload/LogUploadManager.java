/*
 * Registers two trivial file-transfer observers with GMAServiceImpl, one for the AR1 log channel
 * and one for the BES2800 channel. Each observer stores files in its own cache subdirectory and
 * passes completions and errors to LogUploadHandler, tagged "AR1" or "BES2800". The isEnabled flag
 * records whether that registration succeeded: initialize and enable set it, and disable and
 * cleanup clear it. handleLogUploadCommand answers log commands by commandId. 0x31 and 0x3a first
 * fetch a token from the server and reply asynchronously, 0x10 forwards a status event to the
 * cloud, and the start IDs 0x08/0x0a and end IDs 0x09/0x0b/0x32/0x3b go straight to the handler.
 * Every reply is a JSON string with a result field.
 */
package com.alibaba.ailabs.tg.agismaster.agis.logupload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.IResponseCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.tg.agismaster.agis.AGISMasterComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;

import java.io.File;

/**
 * 日志上报管理器
 * 
 * 负责管理GMA日志上报功能的生命周期，包括启用/禁用、命令处理和资源管理。
 * 管理日志接收的回调和文件路径设置。
 * 
 */
public class LogUploadManager {
    
    private static final String TAG = "LogUploadManager";
    
    // 日志上报功能开关
    private boolean isEnabled = false;

    // 日志上报处理器
    private LogUploadHandler logUploadHandler;

    /**
     * 构造函数
     */
    public LogUploadManager() {
        // The callbacks read logUploadHandler when they fire, so it is set first; no observer is
        // registered until enable.
        this.logUploadHandler = new LogUploadHandler();
        initTrivialCallbacks();
    }

    /**
     * AR1日志回调
     */
    private TrivialCallback mAR1LogUploadTrivialCallback;
    
    /**
     * BES2800日志回调
     */
    private TrivialCallback mBES2800LogUploadTrivialCallback;

    /**
     * 初始化TrivialCallback回调
     */
    private void initTrivialCallbacks() {
        // AR1 callback: completed file names and errors go to the handler; start and progress
        // events are only logged.
        mAR1LogUploadTrivialCallback = new TrivialCallback() {
            @Override
            public void onError(int tid, TrivialError error) {
                LogUtils.e(TAG, "AR1 log upload error: " + error.toString() + ", tid: " + tid);
                // No file name is known on error, so an empty one is passed.
                logUploadHandler.handleLogFileError("", "AR1", error);
            }

            @Override
            public void onReceiveComplete(int tid, @NonNull String filename) {
                LogUtils.d(TAG, "AR1 log file received: " + filename + ", tid: " + tid);
                logUploadHandler.handleLogFileReceived(filename, "AR1");
            }

            @Override
            public void onReceiveProgress(long current, long total) {
                LogUtils.d(TAG, "AR1 log upload progress: " + current + "/" + total);
            }

            @Override
            public void onReceiveStart(int sessionId, @NonNull String filename, @Nullable String remark) {
                LogUtils.d(TAG, "AR1 log receive start: " + filename + ", tid: " + sessionId);
            }
        };

        // Same as the AR1 callback, tagged "BES2800".
        mBES2800LogUploadTrivialCallback = new TrivialCallback() {
            @Override
            public void onError(int tid, TrivialError error) {
                LogUtils.e(TAG, "BES2800 log upload error: " + error.toString() + ", tid: " + tid);
                logUploadHandler.handleLogFileError("", "BES2800", error);
            }

            @Override
            public void onReceiveComplete(int tid, @NonNull String filename) {
                LogUtils.d(TAG, "BES2800 log file received: " + filename + ", tid: " + tid);
                logUploadHandler.handleLogFileReceived(filename, "BES2800");
            }

            @Override
            public void onReceiveProgress(long current, long total) {
                LogUtils.d(TAG, "BES2800 log upload progress: " + current + "/" + total);
            }

            @Override
            public void onReceiveStart(int sessionId, @NonNull String filename, @Nullable String remark) {
                LogUtils.d(TAG, "BES2800 log receive start: " + filename + ", tid: " + sessionId);
            }
        };
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        try {
            disable();  // 使用disable方法来清理资源
            LogUtils.d(TAG, "LogUploadManager cleanup completed");
        } catch (Exception e) {
            LogUtils.e(TAG, "Error during cleanup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 禁用日志上报功能
     */
    public void disable() {
        // Returning early skips removing observers that were never added and makes repeated calls
        // cheap.
        if (!isEnabled) {
            LogUtils.d(TAG, "Log upload already disabled");
            return;
        }
        
        try {
            // If either removal throws, isEnabled stays true and the error is only logged, so a
            // later disable tries again.
            GMAServiceImpl.getInstance().removeTrivialObserver(GMARawData.GMAPDUChannelId.LOG_REPORT_AR1_APP);
            GMAServiceImpl.getInstance().removeTrivialObserver(GMARawData.GMAPDUChannelId.LOG_REPORT_BES2800_APP);
            isEnabled = false;
            LogUtils.d(TAG, "Log upload disabled successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to disable log upload: " + e.getMessage());
        }
    }

    /**
     * 启用日志上报功能
     */
    public void enable() {
        // This guard keeps the observers from being registered twice.
        if (isEnabled) {
            LogUtils.d(TAG, "Log upload already enabled");
            return;
        }
        
        try {
            // 创建日志存储目录
            String baseLogDir = AGISMasterComponent.getAppContext().getCacheDir() + "/logs/";
            File baseDir = new File(baseLogDir);
            if (!baseDir.exists()) {
                // A failed mkdirs is only logged; the subdirectory mkdirs calls below create
                // missing parents anyway.
                boolean created = baseDir.mkdirs();
                LogUtils.d(TAG, "Created base log directory: " + baseLogDir + ", success: " + created);
            }
            
            // 创建AR1日志目录
            String ar1LogPath = baseLogDir + "ar1/";
            File ar1Dir = new File(ar1LogPath);
            if (!ar1Dir.exists()) {
                boolean created = ar1Dir.mkdirs();
                LogUtils.d(TAG, "Created AR1 log directory: " + ar1LogPath + ", success: " + created);
            }
            
            // 创建BES2800日志目录
            String bes2800LogPath = baseLogDir + "2800/";
            File bes2800Dir = new File(bes2800LogPath);
            if (!bes2800Dir.exists()) {
                boolean created = bes2800Dir.mkdirs();
                LogUtils.d(TAG, "Created BES2800 log directory: " + bes2800LogPath + ", success: " + created);
            }
            
            // 检查目录是否可写
            if (!ar1Dir.canWrite()) {
                LogUtils.e(TAG, "AR1 log directory is not writable: " + ar1LogPath);
            }
            if (!bes2800Dir.canWrite()) {
                LogUtils.e(TAG, "BES2800 log directory is not writable: " + bes2800LogPath);
            }
            
            LogUtils.d(TAG, "Final paths - AR1: " + ar1LogPath + ", BES2800: " + bes2800LogPath);

            // 添加AR1日志观察者
            GMAServiceImpl.getInstance().addTrivialObserver(
                    GMARawData.GMAPDUChannelId.LOG_REPORT_AR1_APP,
                    ar1LogPath,
                    mAR1LogUploadTrivialCallback);

            // 添加BES2800日志观察者
            GMAServiceImpl.getInstance().addTrivialObserver(
                    GMARawData.GMAPDUChannelId.LOG_REPORT_BES2800_APP,
                    bes2800LogPath,
                    mBES2800LogUploadTrivialCallback);
            
            // Set only after both registrations return. Any exception above is logged and
            // swallowed, so callers can detect failure only through isInitialized.
            isEnabled = true;
            LogUtils.d(TAG, "Log upload enabled successfully with separate callbacks for AR1 and BES2800");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to enable log upload: " + e.getMessage());
        }
    }

    /**
     * 处理日志上报命令（供外部调用）
     * 使用公开的LogUploadHandler方法来处理日志上报命令
     * 
     * @param data GMA消息数据
     */
    public void handleLogUploadCommand(GMAMessageData data) {
        // Reply text. It starts as the failure result 1. On the synchronous paths it becomes
        // {"result":0} or the handler's string. It becomes the marker "NO" when the reply is left
        // to the server callback.
        String result = "{\"result\":1}"; // 默认失败
        try {
            LogUtils.d(TAG, "Handling log upload command from external caller, commandId: " + data.commandId);
            
            // Decoded with the platform default charset.
            String payloadData = new String(data.commandData);
            LogUtils.d(TAG, "Processing command payload: " + payloadData);
            
            // 使用公开的方法处理不同类型的日志上报命令
            switch (data.commandId) {
                // Two-step flow: the request's payload object is sent as an ILogRequestToken
                // event. The server response's commands[0].gmaData.payload, with the request's
                // systemInfo added, is then handed to the handler to start the upload.
                case 0x31:
                case 0x3a: {
                    try {
                        JSONObject dataObj = JSON.parseObject(payloadData);
                        JSON payObj = dataObj.getJSONObject("payload");
                        JSONObject systemInfo = dataObj.getJSONObject("systemInfo");
                        if (payObj != null) {
                            String payload = payObj.toJSONString();
                            // sendEventToServer returns a session ID at once; the response arrives
                            // later in this callback.
                            int sessionId = AiLabsCore.getInstance().sendEventToServer(
                                    "AliGenie.Notify", "ILogRequestToken", payload
                                    , "", new NativeResponseCallback(new IResponseCallback() {
                                        @Override
                                        public void onResponseCallback(int code, int id, String responseJson) {
                                            // A missing key anywhere along
                                            // commands[0].gmaData.payload throws and is logged
                                            // below, and this callback then sends no reply.
                                            try {
                                                JSONObject response = JSON.parseObject(responseJson);
                                                JSONObject gmaPayload = response.getJSONArray("commands")
                                                        .getJSONObject(0)
                                                        .getJSONObject("gmaData")
                                                        .getJSONObject("payload");
                                                
                                                if (systemInfo != null) {
                                                    gmaPayload.put("systemInfo", systemInfo);
                                                }

                                                String startResult = logUploadHandler.handleLogUploadStartDirect(data.commandId, gmaPayload.toJSONString());
                                                // The handler returns JSON with an integer result,
                                                // where 0 means started. Only then is gmaPayload
                                                // echoed under payLoad, e.g.
                                                // {"result":0,"payLoad":{...}}; otherwise an empty
                                                // object is sent.
                                                int result = JSON.parseObject(startResult).getInteger("result");
                                                LogUtils.d(TAG, "处理主动日志上传开始结果: " + startResult);
                                                JSONObject resp = new JSONObject();
                                                resp.put("result", result);
                                                resp.put("payLoad", result == 0 ? gmaPayload : new JSONObject());

                                                
                                                // 0x3a is answered on MESSAGE_TELAY; 0x31 keeps its
                                                // channel.
                                                switch (data.commandId) {
                                                    case 0x0a:
                                                    case 0x0b:
                                                    case 0x3a:
                                                        data.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY;
                                                        break;
                                                }
                                                // handleLogUploadCommand returned without replying,
                                                // so this is the only reply to a 0x31 or 0x3a
                                                // command that got a session ID.
                                                GMAServiceImpl.getInstance().replyCommandByJson(data, resp.toJSONString(), null);
                                            } catch (Exception e) {
                                                LogUtils.e(TAG, "Error processing response callback: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                    }));
                            LogUtils.d(TAG, "Send event to server, sessionId: " + sessionId);
                            // A value of -1 means the event was not sent, so result keeps the
                            // failure value and is replied at once. Any other value sets "NO",
                            // which defers the reply to the callback.
                            if (sessionId != -1) {
                                result = "NO";
                            }
                        } else {
                            // Without a payload object, the failure reply is sent below.
                            LogUtils.e(TAG, "Missing payload field in message");
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error processing 0x31/0x3a message: " + e.getMessage());
                        e.printStackTrace();
                    }}
                    break;
                case 0x10:
                    // The status payload is forwarded as is; a session ID other than -1 turns the
                    // reply into success.
                    int sessionId = AiLabsCore.getInstance().sendEventToCloud("AliGenie.Notify", "ILogUploadStatus", payloadData, false);
                    LogUtils.d(TAG, "Send event to cloud, sessionId: " + sessionId);
                    if (sessionId != -1) {
                        result = "{\"result\":0}"; // 成功
                    }
                    break;
                case 0x08:
                case 0x0a: // 使用直接方法
                    // The handler's result string becomes the reply text unchanged.
                    result = logUploadHandler.handleLogUploadStartDirect(data.commandId, payloadData);
                    LogUtils.d(TAG, "Log upload start result: " + result);
                    break;
                case 0x09:
                case 0x0b:
                case 0x32:
                case 0x3b: // 使用直接方法
                    // End commands follow the same pattern as start commands.
                    result = logUploadHandler.handleLogUploadEndDirect(data.commandId, payloadData);
                    LogUtils.d(TAG, "Log upload end result: " + result);
                    break;
                default:
                    // Unknown IDs get the default failure reply.
                    LogUtils.w(TAG, "Unknown log upload command: " + data.commandId);
                    break;
            }
        } catch (Exception e) {
            // An exception keeps whatever result was set before it, or the failure value if none
            // was set.
            LogUtils.e(TAG, "Error handling log upload command: " + e.getMessage());
            e.printStackTrace();
        }

        // Every path except the deferred one sends exactly one reply here.
        if (!result.equals("NO")) {
            // Same channel rule as in GMALogUploadAdapter: 0x0a, 0x0b and 0x3a switch to
            // MESSAGE_TELAY.
            switch (data.commandId) {
                case 0x0a:
                case 0x0b:
                case 0x3a:
                    data.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY;
                    break;
            }
            // 发送command响应
            GMAServiceImpl.getInstance().replyCommandByJson(data, result, null);
        }
    }

    /**
     * 初始化日志上报管理器
     */
    public void initialize() {
        // enable catches its own exceptions, so this catch never sees a failed registration and
        // the success log runs anyway; check isInitialized instead.
        if (isEnabled) {
            LogUtils.d(TAG, "LogUploadManager already initialized");
            return;
        }
        
        try {
            enable();
            LogUtils.d(TAG, "LogUploadManager initialized successfully");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to initialize LogUploadManager: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已初始化
     *
     */
    public boolean isInitialized() {
        // True from a completed enable until a successful disable.
        return isEnabled;
    }
}
