/*
 * Bridges the GMA device link to AiLabsCore: it registers listeners on GMAServiceImpl, routes
 * incoming audio packets and commands to the core, to AGUI or back to the device, and implements
 * the outbound send calls the core makes through IGMACommListener. init() starts registration,
 * which retries every 500 ms on the main thread until the service instance exists. Long-record
 * audio is fed to the core only while a long-record session id is held. It is buffered in a head
 * cache and a body cache when the gateway is down or no session is active, so it can be replayed
 * once a new session starts on a connected gateway. Two file-transfer callbacks receive AI talk
 * payloads: small ones are handed to the talk handler, and large ones are uploaded using options
 * carried in their start context.
 */
package com.alibaba.ailabs.tg.agismaster.agis.gma;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.GMAComm.IGMACommListener;
import com.alibaba.ailabs.geniesdk.MMITalk.MMITalkImpl;
import com.alibaba.ailabs.geniesdk.client.IResponseCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.tg.agismaster.agis.AGISMasterComponent;
import com.alibaba.ailabs.tg.agismaster.agis.logupload.GMALogUploadAdapter;
import com.alibaba.ailabs.tg.agismaster.agis.oss.OSSUploadAiTalk;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance comes from getInstance. Its caches, current channel, session id and transfer
 * timer are read and written by all the listener fields below. The NewApi suppression covers calls
 * such as java.nio.file.Files, which Android only offers from API level 26.
 */
@SuppressLint("NewApi")
public class GMAAgent implements IGMACommListener {

    private static final String TAG = "GMA_GMAAgent";

    /**
     * Body packets of long-record audio held while they cannot be fed. readCache replays them
     * after the head packets and then clears them; they are also cleared when a marker packet
     * arrives on the same channel.
     */
    private List<byte[]> mCacheData = new ArrayList<>();
    /**
     * Marker (head) packets. readCache does not clear them, so every replay restarts from the
     * head; only resetData empties them.
     */
    private List<byte[]> mHeadData = new ArrayList<>(2);
    /**
     * Long-record channel whose packets are being cached. The value -1 means none, so the first
     * packet after a reset always counts as a channel change.
     */
    private byte mCurrentChannel = -1;

    private static GMAAgent instance;

    /**
     * Start time of the current AI talk transfer. Both onReceiveStart overloads in
     * mTrivialCallback set it, so elapsed time is measured from whichever start came last.
     */
    private long timeStamp = 0L;
    /**
     * Session id from startLongRecordSession; -1 means no session, which stops feeding and lets
     * body packets be cached. It is reset to -1 on stop, and whenever a body packet arrives while
     * the gateway is down.
     */
    private int longSessionID = -1;
    /**
     * Handles log-upload namespaces. commandDataReceiverListener consults it, and
     * registerGMAListener initializes it after all observers are added.
     */
    private GMALogUploadAdapter logUploadAdapter;

    private static final int MSG_RETRY = 1001;

    /**
     * Bound to the main looper, so every retry of registerGMAListener runs on that one thread.
     * MSG_RETRY is the only message it acts on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RETRY) {
                registerGMAListener();
            }
        }
    };

    /**
     * Receives small AI talk transfers on AITALK_SMALL, either as bytes in memory or as a file
     * under ai_talk. It traces the start and the completion, then passes the data and its context
     * to MMITalkImpl.startAiTalk.
     */
    TrivialCallback mTrivialCallback = new TrivialCallback() {
        // Context per destination file path. It is stored at start and removed once that file has
        // been handed on.
        private HashMap<String, String> mContextData = new HashMap<>();
        // Context of the in-memory transfer. Only one is held, so a second start before completion
        // replaces it.
        private String mContext = null;

        @Override
        public void onReceiveComplete(int tid, byte[] rawData) {
            // Speed is bytes divided by elapsed seconds; for example, 48000 bytes over 1500 ms
            // logs 32000.0 Byte/s.
            LogUtils.w(TAG, "onReceiveComplete tid = " + tid + " t:" + (System.currentTimeMillis() - timeStamp) + ", size="+ Formatter.formatFileSize(AGISMasterComponent.getAppContext(), rawData.length) + ", speed="+rawData.length/((System.currentTimeMillis() - timeStamp) /1000.0)+"(Byte/s)");

            // The completion trace carries the start context, the byte count and the elapsed
            // milliseconds since the matching start.
            JSONObject context = new JSONObject();
            context.put("context", mContext);
            context.put("fileSize", rawData.length);
            context.put("timeInterval", System.currentTimeMillis() - timeStamp);
            // 收齐数据后 trace
            AiLabsCore.getInstance().sendTrace("mmi", "AiTalk_Complete", "WowApp", context.toJSONString(), null);

            // 直接把数据回调给 AGUI
            MMITalkImpl.startAiTalk(rawData, mContext);
            TrivialCallback.super.onReceiveComplete(tid, rawData);
        }

        @Override
        public void onReceiveStart(int tid, @Nullable String context) {
            LogUtils.w(TAG, "onReceiveStart tid = " + tid + " context = " + context + "className = " + getClass());

            // 收到 start command 后 trace
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("context", context);
            AiLabsCore.getInstance().sendTrace("mmi", "AiTalk_Start", "WowApp", jsonObject.toJSONString(), null);

            // The timer and context are set after the start trace, so the completion callback can
            // measure elapsed time and pair the bytes with this context.
            timeStamp = System.currentTimeMillis();
            mContext = context;
            TrivialCallback.super.onReceiveStart(tid, context);
        }

        @Override
        public void onReceiveStart(int tid, @NonNull String path, @Nullable String context) {
            LogUtils.w(TAG, "onReceiveStart destPath = " + path + " context = " + context + "className = " + getClass());

            // 收到 start command 后 trace
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("context", context);
            AiLabsCore.getInstance().sendTrace("mmi", "AiTalk_Start", "WowApp", jsonObject.toJSONString(), null);

            timeStamp = System.currentTimeMillis();
            // Keyed by path, so the completion callback for that file finds its own context even
            // if other files start in between.
            mContextData.put(path, context);
            TrivialCallback.super.onReceiveStart(tid, path, context);
        }

        @Override
        public void onReceiveComplete(int tid, @NonNull String path) {
            TrivialCallback.super.onReceiveComplete(tid, path);
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                int availableLen = bufferedInputStream.available();
                byte[] data = new byte[availableLen];
                int finalCount = bufferedInputStream.read(data);
                bufferedInputStream.close();
                LogUtils.w(TAG, "onReceiveComplete destPath = " + path + " t:" + (System.currentTimeMillis() - timeStamp) + ", size="+ Formatter.formatFileSize(AGISMasterComponent.getAppContext(), availableLen) + ", speed="+availableLen/((System.currentTimeMillis() - timeStamp) /1000.0)+"(Byte/s)");
                LogUtils.w(TAG, "feed data size = " + finalCount + " context = " + mContextData.get(path));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("context", mContextData.get(path));
                jsonObject.put("fileSize", String.valueOf(finalCount));
                jsonObject.put("timeInterval", System.currentTimeMillis() - timeStamp);
                AiLabsCore.getInstance().sendTrace("mmi", "AiTalk_Complete", "WowApp", jsonObject.toJSONString(), null);

                // 直接把数据回调给 AGUI
                MMITalkImpl.startAiTalk(data, mContextData.get(path));

                // The entry is removed only after a successful delivery, so the map does not keep
                // contexts of finished files.
                mContextData.remove(path);
            } catch (IOException e) {
                LogUtils.e(TAG, "Error reading file" + e.getMessage());
            }

        }

        // Errors reported through this overload are ignored here; the tid overload below logs
        // them.
        @Override
        public void onError(String msg) {

        }

        @Override
        public void onError(int tid, TrivialError error) {
            TrivialCallback.super.onError(tid, error);
            LogUtils.e(TAG, "mLargeTrivialCallback onError = " + error.getMessage());
        }
    };

    /**
     * Receives large AI talk transfers on AITALK_LARGE into files under ai_talk_large and uploads
     * each finished file. The start context must be JSON with an oss string and an options object
     * holding a format.
     */
    TrivialCallback mLargeTrivialCallback = new TrivialCallback() {
        // Start context per file path, read back when that path completes.
        private HashMap<String, String> mContextData = new HashMap<>();

        @Override
        public void onError(String msg) {
            LogUtils.e(TAG, "mLargeTrivialCallback onError = " + msg);
        }

        @Override
        public void onReceiveComplete(int tid, @NonNull String path) {
            LogUtils.w(TAG, "mLargeTrivialCallback onReceiveComplete destPath = " + path + "className = " + getClass());
            // For example, the context {"oss":"A","options":{"format":"B"}} leads to
            // upLoadFile(path, "A", "B"). A missing context, non-JSON text or a missing options
            // object throws inside the try, which prints the error and skips the upload. The super
            // call still runs either way.
            String jsonContent = mContextData.get(path);
            try {
                JSONObject jsonObject = JSON.parseObject(jsonContent);
                String ossContext = jsonObject.getString("oss");
                JSONObject optObj = jsonObject.getJSONObject("options");
                String format = optObj.getString("format");
                OSSUploadAiTalk.upLoadFile(path, ossContext, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TrivialCallback.super.onReceiveComplete(path);
        }

        @Override
        public void onReceiveStart(int tid, @NonNull String path, @Nullable String context) {
            LogUtils.w(TAG, "onReceiveStart destPath = " + path + " context = " + context + "className = " + getClass());
            // Only the context is recorded here; the upload is decided at completion.
            mContextData.put(path, context);
            TrivialCallback.super.onReceiveStart(path, context);
        }

        @Override
        public void onError(int tid, TrivialError error) {
            TrivialCallback.super.onError(tid, error);
            LogUtils.e(TAG, "mLargeTrivialCallback onError = " + error.getMessage());
        }

        // In-memory transfers on the large channel are only logged; nothing is forwarded or
        // uploaded.
        @Override
        public void onReceiveStart(int tid, @Nullable String context) {
            TrivialCallback.super.onReceiveStart(tid, context);
            LogUtils.e(TAG, "mLargeTrivialCallback AI_LARGE_TALCK onReceiveStart, context = " + context);
        }

        @Override
        public void onReceiveComplete(int tid, byte[] rawData) {
            TrivialCallback.super.onReceiveComplete(tid, rawData);
            LogUtils.e(TAG, "mLargeTrivialCallback AI_LARGE_TALCK onReceiveComplete, rawData= " + rawData);
        }
    };

    /**
     * Returns -1 only when the service instance is absent. Otherwise it returns 0, even if
     * building or sending threw, because exceptions are caught and printed. requestType and
     * nameSpace are ordinals into their enums, so an out-of-range value throws inside the try and
     * nothing is sent.
     */
    public int sendGMACommand(byte requestType, byte nameSpace, byte msgId, String comandData) {
        if (isInit()) {
            GMAMessageData gmaMessageData = null;
            try {
                gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.values()[requestType], GMAMessageData.GMAPDUNameSpace.values()[nameSpace], msgId, comandData);
                GMAServiceImpl.getInstance().sendCommand(gmaMessageData, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Same return contract as sendGMACommand. It passes response_to_msgId ahead of msgId to the
     * constructor and hands callBack to the service for the reply data.
     */
    public int sendGMACommandResponse(byte requestType, byte nameSpace, byte msgId, byte response_to_msgId, byte[] commandData, ResponseDataCallback callBack) {
        if (isInit()) {
            GMAMessageData gmaMessageData = null;
            try {
                gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.values()[requestType], GMAMessageData.GMAPDUNameSpace.values()[nameSpace], response_to_msgId, msgId, commandData);
                GMAServiceImpl.getInstance().sendCommand(gmaMessageData, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Always uses VOICE_NAMESPACE, with (byte) 0 as the extra byte argument after msgId. The
     * return contract is the same as the overloads above.
     */
    public int sendGMACommand(int requestType, byte msgId, byte[] commandData) {
        if (isInit()) {
            GMAMessageData gmaMessageData = null;
            try {
                gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.values()[requestType], GMAMessageData.GMAPDUNameSpace.VOICE_NAMESPACE, msgId, (byte) 0, commandData);
                GMAServiceImpl.getInstance().sendCommand(gmaMessageData, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Voice-namespace counterpart of the response overload above, with the same argument order and
     * return contract.
     */
    public int sendGMACommandResponse(byte requestType, byte msgId, byte response_to_msgId, byte[] commandData, ResponseDataCallback callBack) {
        if (isInit()) {
            GMAMessageData gmaMessageData = null;
            try {
                gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.values()[requestType], GMAMessageData.GMAPDUNameSpace.VOICE_NAMESPACE, response_to_msgId, msgId, commandData);
                GMAServiceImpl.getInstance().sendCommand(gmaMessageData, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return -1;
        }
    }

    private GMAAgent() {
        logUploadAdapter = new GMALogUploadAdapter();
    }

    /**
     * Creates the instance on the first call. The second null check, inside the class lock, stops
     * two threads that both passed the first check from each constructing one.
     */
    public static GMAAgent getInstance() {
        if (instance == null) {
            synchronized (GMAAgent.class) {
                if (instance == null) {
                    instance = new GMAAgent();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the connected-device status map reports state CONNECTED and AiLabsCore is
     * online; a null map counts as disconnected. It is evaluated for every long-record packet and
     * in every cache trace.
     */
    private boolean isGMAConnectGateway() {
        Map state = GMAClient.getInstance().getCurConnectedDeviceInfoStatus();
        return TextUtils.equals("CONNECTED", state != null ? (String) state.get("state") : "DISCONNECT")
                && AiLabsCore.getInstance().isOnLine();
    }

    /**
     * Only checks that the service instance exists; it says nothing about a device being
     * connected.
     */
    private boolean isInit() {
        return (GMAServiceImpl.getInstance() != null) ;
    }

    /**
     * Marker packets always go to the head cache. A body packet is cached when the gateway is
     * down, which also drops the session id so later packets stop being fed. It is also cached
     * when the gateway is up but no session is active. With a connected gateway and a live session
     * it is not kept, because the caller has already fed it.
     */
    private void cacheData(byte channel, RTPData rptData) {
        try {
            // head data, cache it firstly
            if (rptData.marker) {
                mHeadData.add(rptData.data);
            } else {
                // check gateway is connected
                if (!isGMAConnectGateway()) {
                    longSessionID = -1;
                    mCacheData.add(rptData.data);
                } else {
                    if (longSessionID == -1) {
                        LogUtils.e(TAG, "longSessionID is invalid need start new session " + longSessionID);
                        mCacheData.add(rptData.data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replays every head packet and then every body packet to AiLabsCore on the given channel.
     * Only the body cache is cleared, so the head packets are sent again at the next replay.
     */
    private void readCache(byte channel) {
        // start send cache data,then send current data
        sendCacheLog("begin to readCache", channel);
        for (byte[] pData : mHeadData) {
            AiLabsCore.getInstance().feedAudio(channel, pData, pData.length);
        }
        for (byte[] pData : mCacheData) {
            AiLabsCore.getInstance().feedAudio(channel, pData, pData.length);
        }
        mCacheData.clear();
    }

    /**
     * Clears both caches and forgets the channel, so the next long-record packet starts a fresh
     * cache whatever its channel.
     */
    private void resetData() {
        mCacheData.clear();
        mHeadData.clear();
        mCurrentChannel = -1;
    }

    /**
     * VOICE_RTP payloads go straight to AGUI. TRANS_RTP, GET_WORD_RTP and QUICK_RE_RTP share one
     * pair of caches tied to mCurrentChannel. Packets from any other registered channel, such as
     * LISTEN_RECORD_RTP, match neither branch and are dropped.
     */
    GMAPDURawDataReceiverListener rawDataReceiverListener = (channel, subType, audioData) -> {
        if (channel == GMARawData.GMAPDUChannelId.VOICE_RTP.value()) {
            RTPData rtpData = new RTPData();
            // Only the parsed payload, not the raw PDU, is passed on by either branch.
            rtpData.parserData(audioData);
            LogUtils.d(TAG, "normal record RTPData pduRawData=" + ConvertUtils.bytesToString(audioData) + ", data size = " + rtpData.data.length + ", stream to agui data=" + ConvertUtils.bytesToString(rtpData.data));
            // 直接把数据发给 AGUI
            AiLabsCore.getInstance().sendDataGMAToAGUI(channel, -1, rtpData.data, rtpData.data.length);

        } else if (channel == GMARawData.GMAPDUChannelId.TRANS_RTP.value() || channel == GMARawData.GMAPDUChannelId.GET_WORD_RTP.value() || channel == GMARawData.GMAPDUChannelId.QUICK_RE_RTP.value()) {
            RTPData rtpData = new RTPData();
            rtpData.parserData(audioData);

            LogUtils.d(TAG, "long record RTPData index=" + rtpData.number + ", data size = " + rtpData.data.length + ", longSessionID=" + longSessionID + ", stream to agui data=" + ConvertUtils.bytesToString(rtpData.data));
            // 检测渠道有没有变化，如果变了就重置缓存数据，先发头文件，然后再发数据
            if (mCurrentChannel != channel) {
                resetData();
                sendCacheLog("channel has change ", channel);
                mCurrentChannel = channel;
            } else if (rtpData.marker) {
                // 这里已经达到头文件的开始标记
                sendCacheLog("long record RTPData marker is true", channel);
                // A new head on the same channel makes older body packets stale, so only the body
                // cache is emptied. The marker itself is added to the head cache by cacheData
                // below.
                mCacheData.clear();
            }

            // only feed when start long session
            if (longSessionID != -1) {
                // Replay needs a connected gateway and more than two cached body packets. For
                // example, if the gateway drops for five packets and a new session then starts,
                // the next packet replays the head plus those five before being fed itself. With
                // two or fewer, they stay cached.
                if (isGMAConnectGateway()) {
                    // check cache data
                    if (mCacheData.size() > 2) {
                        readCache(channel);
                    }
                }
                // The current packet is fed after any replay, so the core receives packets in
                // order. Afterwards cacheData runs for every packet, including this one; when the
                // gateway is down, it also clears the session id that allowed this feed.
                AiLabsCore.getInstance().feedAudio(channel, rtpData.data, rtpData.data.length);
            }

            // push audio data to cache
            cacheData(channel, rtpData);
        }
    };

    /**
     * Dispatches device commands by namespace. The checks run in order, so the log-upload adapter
     * only sees namespaces that no earlier branch matched. Camera and settings commands reach
     * their branches only if the adapter declines them.
     */
    GMACommandDataReceiverListener commandDataReceiverListener = (gmaMessageData) -> {
        LogUtils.w(TAG, "commandDataReceiverListener gma data   = " + gmaMessageData.toString());
        // Voice and local-tips commands pass to AGUI unchanged, with their namespace, command id
        // and message id.
        if (gmaMessageData.nameSpace.value() == GMAMessageData.GMAPDUNameSpace.VOICE_NAMESPACE.value() || gmaMessageData.nameSpace.value() == GMAMessageData.GMAPDUNameSpace.LOCAL_TIPS_NAMESPACE.value()) {
            // 直接把数据回调给 AGUI
            AiLabsCore.getInstance().sendMsgGMAToAGUI(gmaMessageData.nameSpace.value(), gmaMessageData.commandId, gmaMessageData.msgId, gmaMessageData.commandData, gmaMessageData.commandData.length);
        } else if (gmaMessageData.nameSpace.value() == 16) {
            // The payload is parsed as JSON before the command id is checked, so other command ids
            // here are parsed and then ignored.
            JSONObject jsonObject = JSON.parseObject(new String(gmaMessageData.commandData));
            // Relays an event. With externFlag set, the server response arrives later through the
            // callback; without it, the event goes to the cloud with no response handling. Either
            // way the device is answered at once with the returned session id.
            if (gmaMessageData.commandId == 0x01) {
                String eventNS = jsonObject.getString("eventNs");
                String eventName = jsonObject.getString("eventName");
                String payLoad = jsonObject.getString("payLoad");
                String extend = jsonObject.getString("extend");
                boolean externFlag = jsonObject.getBoolean("externFlag");
                LogUtils.d(TAG, "commandDataReceiverListener command eventNS  = " + eventNS + " eventName = " + eventName);
                int sessionID;
                if (externFlag) {
                    sessionID = AiLabsCore.getInstance().sendEventToServer(eventNS, eventName, payLoad, extend, new NativeResponseCallback(new IResponseCallback() {
                        @Override
                        public void onResponseCallback(int sessionID, int code, String data) {
                            // 把服务端的响应通知给设备
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sessionId", sessionID);
                            jsonObject.put("code", code);
                            jsonObject.put("data", data);
                            // The late server response is pushed to the device as a NOTIFY, with
                            // 0x02 in the message id position, carrying sessionId, code and data
                            // as JSON.
                            GMAMessageData result = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY, GMAMessageData.GMAPDUNameSpace.GW_REQ_RES_NAMESPACE, (byte) 0x02, jsonObject.toJSONString());
                            try {
                                GMAServiceImpl.getInstance().sendCommand(result, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                } else {
                    sessionID = AiLabsCore.getInstance().sendEventToCloud(eventNS, eventName, payLoad, false);
                }
                JSONObject result = new JSONObject();
                result.put("sessionId", sessionID);
                GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, result.toJSONString(), null);
            } else if (gmaMessageData.commandId == 0x04) {
                // enforce is read and logged only. Reconnection is enabled the same way whatever
                // its value, and the reply is always code 0.
                boolean enforce = jsonObject.getBoolean("enforce");
                LogUtils.d(TAG, "commandDataReceiverListener gcs reconnect enforce = " + enforce);
                AiLabsCore.getInstance().enableConnect(true);
                JSONObject result = new JSONObject();
                result.put("code", 0);
                GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, result.toJSONString(), null);
            }
        } else if (gmaMessageData.nameSpace.value() == 22) {
            switch (gmaMessageData.commandId) {
                case 0x01:// start_long_record
                    // The session id returned by the core becomes longSessionID, which lets the
                    // audio listener start feeding and replaying. The id is echoed back to the
                    // device.
                    int sessionID = AiLabsCore.getInstance().startLongRecordSession(new String(gmaMessageData.commandData), true);
                    LogUtils.w(TAG, "start long record  = " + new String(gmaMessageData.commandData));
                    longSessionID = sessionID;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sessionId", sessionID);
                    GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, jsonObject.toJSONString(), null);
                    break;
                case 0x02:// stop_long_record
                    JSONObject object = JSON.parseObject(new String(gmaMessageData.commandData));
                    LogUtils.w(TAG, "stop long record  = " + object.toJSONString());
                    int lid = object.getIntValue("sessionId");
                    String reason = object.getString("reason");
                    // Caches are dropped only for an empty or "normal" reason. Any other reason
                    // keeps the head and body packets, so they remain for replay when a later
                    // session starts.
                    if (TextUtils.isEmpty(reason) || TextUtils.equals("normal", reason)) {
                        sendCacheLog("real stop long record ", mCurrentChannel);
                        resetData();
                    }
                    // The session id is cleared before the core is stopped, so packets arriving
                    // meanwhile are cached rather than fed.
                    longSessionID = -1;
                    // The core is stopped with the id from the payload, not with longSessionID; a
                    // missing sessionId reads as 0.
                    int ret = AiLabsCore.getInstance().stopLongRecordSession(lid);
                    JSONObject result = new JSONObject();
                    result.put("code", ret);
                    GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, result.toJSONString(), null);
                    break;
            }
        } else if (gmaMessageData.nameSpace == GMAMessageData.GMAPDUNameSpace.EXTEND_NL_NAMESPACE) {
            // A missing type, arg1 or arg2 reads as 0 through getIntValue before being passed to
            // glassToNotify.
            if (gmaMessageData.commandId == 0x06) {
                JSONObject object = JSON.parseObject(new String(gmaMessageData.commandData));
                int type = object.getIntValue("type");
                String data = object.getString("data");
                int arg1 = object.getIntValue("arg1");
                int arg2 = object.getIntValue("arg2");
                AiLabsCore.getInstance().glassToNotify(type, arg1, arg2, data);
            }
        } else if (gmaMessageData.nameSpace == GMAMessageData.GMAPDUNameSpace.MUSIC_NAMESPACE) {
            // 直接把数据回调给 AGUI
            AiLabsCore.getInstance().sendMsgGMAToAGUI(gmaMessageData.nameSpace.value(), gmaMessageData.commandId, gmaMessageData.msgId, gmaMessageData.commandData, gmaMessageData.commandData.length);
        } else if (gmaMessageData.nameSpace == GMAMessageData.GMAPDUNameSpace.SYS_UT_NAMESPACE) {
            // Rebuilds a trace from the device payload. A non-empty timeStamp is copied into
            // contextInfo as _timeStamp; for example, {"timeStamp":"T","contextInfo":{"k":1}}
            // gives the context {"k":1,"_timeStamp":"T"}. extendInfo becomes an empty string when
            // absent.
            if (gmaMessageData.commandId == 0x01) {
                JSONObject jsonObject = JSON.parseObject(new String(gmaMessageData.commandData));
                String eventType = jsonObject.getString("eventType");
                String eventName = jsonObject.getString("eventName");
                JSONObject contextInfo = jsonObject.getJSONObject("contextInfo");
                // This local timeStamp shadows the transfer-timer field and leaves it untouched.
                String timeStamp = jsonObject.getString("timeStamp");
                if (!TextUtils.isEmpty(timeStamp)) {
                    contextInfo.put("_timeStamp", timeStamp);
                }
                String context = JSON.toJSONString(contextInfo);
                String deviceType = jsonObject.getString("deviceType");
                JSONObject extendInfoJsonObject = jsonObject.getJSONObject("extendInfo");
                String extendInfo = extendInfoJsonObject != null ? JSON.toJSONString(extendInfoJsonObject) : "";
                AiLabsCore.getInstance().sendTrace(eventType, eventName, deviceType, context, extendInfo);
            }
        } else if (logUploadAdapter != null && logUploadAdapter.shouldHandleNamespace(gmaMessageData.nameSpace.value())) {
            logUploadAdapter.handleLogUploadMessage(gmaMessageData);
        } else if (gmaMessageData.nameSpace.value() == GMAMessageData.GMAPDUNameSpace.CAMERA_NAMESPACE.value()) {
            if (gmaMessageData.commandId == 0x21) {
                // The parsed result is discarded, but malformed JSON throws here, so the event is
                // sent only for payloads that parse. The raw payload text is sent as an
                // ImageFailed event.
                JSON.parseObject(new String(gmaMessageData.commandData));
                AiLabsCore.getInstance().sendEventToCloud("AliGenie.Multimodal", "ImageFailed", new String(gmaMessageData.commandData), false);
            }
        } else if (gmaMessageData.nameSpace.value() == GMAMessageData.GMAPDUNameSpace.SETTINGS_NAMESPACE.value()) {
            switch (gmaMessageData.commandId) {
                case 0x11:// sync device features
                    LogUtils.d(TAG, "receive device feature   = " + JSON.parseObject(new String(gmaMessageData.commandData)).toJSONString());
                    // The payload is parsed once for the log line. The raw text goes to
                    // syncDevFeatures, and its result code is returned to the device.
                    int code = AiLabsCore.getInstance().syncDevFeatures(new String(gmaMessageData.commandData));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, jsonObject.toJSONString(), null);
                    break;
                case 0x14:// device feature support query
                    // The feature-support query is always answered with support true, whatever the
                    // payload.
                    JSONObject supportJson = new JSONObject();
                    supportJson.put("support", true);
                    GMAServiceImpl.getInstance().replyCommandByJson(gmaMessageData, supportJson.toJSONString(), null);
                    break;
            }

        }
    };


    /**
     * Outbound audio from AiLabsCore. channel is an ordinal into GMAPDUChannelId, and the packet
     * is sent with no callback. The result is 0 even when the send throws.
     */
    @Override
    public int sendData(int channel, byte[] audioData, int pts) {
        try {
            GMARawData rawData = new GMARawData(GMARawData.GMAPDUChannelId.values()[channel], false, audioData);

            GMAServiceImpl.getInstance().sendPDURawData(rawData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends a REQUEST in the namespace at ordinal nameSpace. msgId is narrowed to a byte, so 200
     * becomes -56. It always returns 0.
     */
    @Override
    public int sendMsg(int nameSpace, int msgId, byte[] msgdata, int id) {
        try {
            GMAMessageData gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.REQUEST, GMAMessageData.GMAPDUNameSpace.values()[nameSpace], (byte) msgId, msgdata);
            GMAServiceImpl.getInstance().sendCommand(gmaMessageData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the message with pduMsgId, then overwrites its msgId with respondToPduMsgId before
     * replyCommandByRawData. The reply thus carries the id of the message being answered, with
     * msgData as its body. It always returns 0.
     */
    @Override
    public int sendMsgResponse(int pduNamespace, int pduMsgId, int respondToPduMsgId, byte[] msgData, int sendCmdId) {
        try {
            GMAMessageData gmaMessageData = new GMAMessageData(GMAMessageData.GMAPDURequestType.REQUEST, GMAMessageData.GMAPDUNameSpace.values()[pduNamespace], (byte) pduMsgId, msgData);
            gmaMessageData.msgId = (byte) respondToPduMsgId;
            GMAServiceImpl.getInstance().replyCommandByRawData(gmaMessageData, msgData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Registers the shared raw-data listener on five audio channels and the command listener on
     * ten namespaces. It then adds the two file-transfer observers and initializes the log
     * adapter. If the service is absent, it reschedules itself in 500 ms; pending retries are
     * removed once it goes ahead.
     */
    private void registerGMAListener() {
        if (GMAServiceImpl.getInstance() != null) {
            mHandler.removeMessages(MSG_RETRY);
            GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.VOICE_RTP, rawDataReceiverListener);
            GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.TRANS_RTP, rawDataReceiverListener);
            GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.GET_WORD_RTP, rawDataReceiverListener);
            GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.QUICK_RE_RTP, rawDataReceiverListener);
            GMAServiceImpl.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.LISTEN_RECORD_RTP, rawDataReceiverListener);

            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.VOICE_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.CAMERA_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.GW_REQ_RES_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LONG_RECORD_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.EXTEND_NL_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.MUSIC_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.SYS_UT_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LOG_REPORT_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.LOCAL_TIPS_NAMESPACE, commandDataReceiverListener);
            GMAServiceImpl.getInstance().addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.SETTINGS_NAMESPACE, commandDataReceiverListener);

            try {
                // Each target directory is created if missing before its observer is added. A
                // failure for one transfer kind is printed and does not stop the other from
                // registering.
                String AI_TALK_PATH = AGISMasterComponent.getAppContext().getFilesDir() + "/ai_talk";
                Path path = Paths.get(AI_TALK_PATH);
                Files.createDirectories(path);
                GMAServiceImpl.getInstance().addTrivialObserver(GMARawData.GMAPDUChannelId.AITALK_SMALL, AI_TALK_PATH, mTrivialCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String AI_TALK_LARGE_PATH = AGISMasterComponent.getAppContext().getFilesDir() + "/ai_talk_large";
                Path path = Paths.get(AI_TALK_LARGE_PATH);
                Files.createDirectories(path);
                GMAServiceImpl.getInstance().addTrivialObserver(GMARawData.GMAPDUChannelId.AITALK_LARGE, AI_TALK_LARGE_PATH, mLargeTrivialCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (logUploadAdapter != null) {
                logUploadAdapter.initialize();
            }
        } else {
            // service not ready yet, retry later
            mHandler.sendEmptyMessageDelayed(MSG_RETRY, 500);
        }
    }

    /**
     * Sends a snapshot of the caching state (session id, current channel, cache sizes and gateway
     * state) as an OffLineCache trace. The gateway state is queried afresh here.
     */
    private void sendCacheLog(String reason, byte channelID) {
        LogUtils.d(TAG, "sendCacheLog reason  = " + reason + " chanelID = " + channelID);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reason", reason);
        jsonObject.put("chanelID", channelID);
        jsonObject.put("longSessionID", longSessionID);
        jsonObject.put("mCurrentChannel", mCurrentChannel);
        jsonObject.put("mCacheData", mCacheData.size());
        jsonObject.put("mHeadData", mHeadData.size());
        jsonObject.put("isGMAConnectGateway", isGMAConnectGateway());
        AiLabsCore.getInstance().sendTrace("GMA", "OffLineCache", "WowApp", jsonObject.toJSONString(), null);
    }

    /**
     * Must run once the app context is available, since registration builds the transfer
     * directories from AGISMasterComponent.getAppContext().
     */
    public void init() {
        registerGMAListener();
    }
}
