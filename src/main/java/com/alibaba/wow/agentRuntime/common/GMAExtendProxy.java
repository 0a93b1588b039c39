/*
 * Serves requests that the device sends over the GMA link by running them through GMAServicePlugin
 * and returning the results. init registers commandDataReceiverListener with the GMA client. The
 * listener keeps only messages whose namespace value is 14 and dispatches on commandId to an HTTP
 * request, an event commit, an mtop request or a file download. Each handler parses the payload as
 * JSON, calls the plugin, and answers from the plugin callback. Small JSON answers go back with
 * replyCommandByJson against the original message, while HTTP bodies and downloaded files go out
 * as trivial data or files on a GMA channel. Exceptions are caught and logged inside each handler,
 * so a malformed payload produces no reply.
 */
package com.alibaba.wow.agentRuntime.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.agismaster.agis.AGISMasterComponent;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.oneservice.core.plugins.gma.GMAServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;

import org.json.JSONObject;

public class GMAExtendProxy {
    public static final String TAG = "AgentRunTime_GMAExtendProxy";

    /**
     * Does nothing until init() subscribes it. Messages from any other namespace value are logged
     * and ignored.
     */
    public GMACommandDataReceiverListener commandDataReceiverListener = data -> {
        LogUtils.d(TAG, "namespace = " + data.nameSpace.value() + " commandId = " + data.commandId);
        if (data.nameSpace.value() == 14) {
            // Command ids other than 2, 3, 4 and 5 fall through the switch with no reply.
            switch (data.commandId) {
                case 3:
                    sendHttpRequest(data);
                    break;
                case 4:
                    sendUTRequest(data);
                    break;
                case 2:
                    sendMtopRequest(data);
                    break;
                case 5:
                    downLoadFile(data);
                    break;
            }
        }
    };

    /**
     * Expects a JSON payload with apiName, an optional apiVer, and required params and options
     * objects. If params or options is missing, getJSONObject throws; the outer catch logs it and
     * no reply is sent.
     */
    private void sendMtopRequest(GMAMessageData data) {
        try {
            GMAServicePlugin plugin = OneServiceProvider.getPlugin(GMAServicePlugin.class);
            String content = new String(data.commandData);
            JSONObject object = new JSONObject(content);
            String apiName = object.optString("apiName");
            String apiVer = object.optString("apiVer");
            // An empty apiVer is passed on as null. This includes an absent one, since optString
            // returns an empty string for a missing key.
            String apiVersion = TextUtils.isEmpty(apiVer) ? null : apiVer;
            JSONObject params = object.getJSONObject("params");
            JSONObject options = object.getJSONObject("options");

            plugin.mtopRequest(apiName, apiVersion, params, options, new OneServiceCallback() {
                @Override
                public void success() {
                    // Delegates with null. JSONObject.put with a null value leaves the key out, so
                    // this reply carries code "0" and no data key.
                    success((JSONObject) null);
                }

                @Override
                public void success(JSONObject object) {
                    try {
                        JSONObject response = new JSONObject();
                        // A success reply carries code "0" and the plugin result under data, and
                        // is sent back against the original message.
                        response.put("code", "0");
                        response.put("data", object);
                        RuntimeContext.getInstance().getCommandManager().getGMAService().
                                replyCommandByJson(data, response.toString(), null);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "sendMtopRequest success Exception >> " + e);
                    }
                }

                @Override
                public void failed(String code, String translatedCode, String message) {
                    // Delegates to the four-argument form so that both failure variants build the
                    // same reply.
                    failed(code, translatedCode, message, null);
                }

                @Override
                public void failed(String code, String translatedCode, String message, JSONObject extra) {
                    // A failure reply carries code "1", with the plugin's code and translatedCode
                    // under data; the localized message and extra are not forwarded. For example,
                    // failed("E1", "timeout", ...) replies with code "1" and data {code: E1,
                    // message: timeout}.
                    try {
                        JSONObject back = new JSONObject();
                        back.put("code", code);
                        back.put("message", translatedCode);
                        JSONObject response = new JSONObject();
                        response.put("code", "1");
                        response.put("data", back);
                        LogUtils.e(TAG, "gmaFailedResponse >> " + response);
                        RuntimeContext.getInstance().getCommandManager().getGMAService().
                                replyCommandByJson(data, response.toString(), null);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "sendMtopRequest failed Exception >> " + e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.w(TAG, "sendMtopRequest Exception >> " + e);
        }
    }

    /**
     * Commits an event built from the payload's pageName, eventId, args1, args3, properties and
     * spm fields, each defaulting to an empty string or 0 when absent. The second argument is a
     * fixed literal rather than a payload field. Only success(JSONObject) replies to the device;
     * success() and both failure callbacks are empty, so those outcomes send nothing back.
     */
    private void sendUTRequest(GMAMessageData data) {
        GMAServicePlugin plugin =
                OneServiceProvider.getPlugin(GMAServicePlugin.class);
        // Without the plugin, the request is dropped after a warning and the device receives no
        // reply.
        if (plugin == null) {
            LogUtils.w("sendUTRequest -> servicePlugin is null");
            return;
        }
        try {
            String content = new String(data.commandData);
            JSONObject object = new JSONObject(content);
            String pageName = object.optString("pageName", "");
            int eventId = object.optInt("eventId", 0);
            String arg1 = object.optString("args1", "");
            String arg2 = "quark_ai_glass";
            String arg3 = object.optString("args3", "");
            // When properties is absent, optJSONObject yields null, and that null is passed on to
            // commitEvent.
            JSONObject args = object.optJSONObject("properties");
            String spmCode = object.optString("spm", "");
                    plugin.commitEvent(pageName, eventId, arg1, arg2, arg3, args, spmCode, new OneServiceCallback() {
                        @Override
                        public void success() { }

                        @Override
                        public void success(JSONObject object) {
                            try {
                                JSONObject response = new JSONObject();
                                response.put("code", "0");
                                response.put("data", object);
                                RuntimeContext.getInstance().getCommandManager().getGMAService().
                                        replyCommandByJson(data, response.toString(), null);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(String code, String translatedCode, String message) { }

                        @Override
                        public void failed(String code, String translatedCode, String message, JSONObject extra) { }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads the payload's url through the plugin to a fixed path, then sends the resulting
     * local file to the device on the COMMON_FILE_DOWNLOAD channel. The remaining payload fields
     * travel with the file as its context string.
     */
    public void downLoadFile(GMAMessageData data) {
        GMAServicePlugin plugin = OneServiceProvider.getPlugin(GMAServicePlugin.class);
        try {
            String content = new String(data.commandData);
            JSONObject message = new JSONObject(content);
            JSONObject downLoaddata = new JSONObject();
            downLoaddata.put("path", "file://gma_download/file");
            // getString throws if url is missing. The outer catch logs it and nothing is
            // downloaded.
            downLoaddata.put("url", message.getString("url"));
            plugin.downloadFile(downLoaddata, new OneServiceCallback() {
                @Override
                public void success() {
                    LogUtils.d(TAG, "success ===");
                }

                @Override
                public void success(JSONObject object) {
                    try {
                        String filePath = object.getString("path");
                        // Removing url from the payload captured from the enclosing call leaves
                        // only the other fields, and these become the context sent with the file.
                        message.remove("url");
                        GMAClient client =  RuntimeContext.getInstance().getCommandManager().getGMAService();
                        GMARawData.GMAPDUChannelId channelId = GMARawData.GMAPDUChannelId.COMMON_FILE_DOWNLOAD;
                        // The observer is added before sendTrivialFile, so the completion callback
                        // for this path is in place when the transfer starts. On completion it
                        // deletes the local copy; onError does nothing, so the file stays in
                        // place.
                        client.addTrivialObserver(channelId, filePath, new TrivialCallback() {
                            @Override
                            public void onSendComplete(@NonNull String filePath) {
                                LogUtils.d(TAG, "onSendComplete === filePath = " + filePath);
                                TrivialCallback.super.onSendComplete(filePath);
                                Path path = Paths.get(filePath);
                                try {
                                    Files.delete(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                        LogUtils.d(TAG, "success === " + object + " context = " + message+ " filePath = " + filePath);
                        RuntimeContext.getInstance().getCommandManager().getGMAService().
                                sendTrivialFile(channelId, filePath, message.toString());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Download failures are silent, and the device gets no reply.
                @Override
                public void failed(String code, String translatedCode, String message) { }

                @Override
                public void failed(String code, String translatedCode, String message, JSONObject extra) { }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes the listener to the namespace at ordinal index 14 of the enum. This needs
     * RuntimeContext's command manager to exist already. A failed subscription is only printed,
     * which leaves the listener unregistered.
     */
    public void init() {
        GMAClient gmaService = RuntimeContext.getInstance().getCommandManager().getGMAService();
        try {
            gmaService.addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace.values()[14], commandDataReceiverListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the request description to the plugin after adding dataType BASE64, and the success
     * path decodes the body as Base64. transforContext must hold integer channelId and requestId;
     * otherwise getInt throws before any request is made.
     */
    public void sendHttpRequest(GMAMessageData data) {
        LogUtils.d(TAG, "requset data  = " + new String(data.commandData));
        GMAServicePlugin plugin = OneServiceProvider.getPlugin(GMAServicePlugin.class);
        try {
            String content = new String(data.commandData);
            JSONObject object = new JSONObject(content);
            object.put("dataType", "BASE64");
            final JSONObject context = object.getJSONObject("transforContext");
            int channelID = context.getInt("channelId");
            int requestId = context.getInt("requestId");
            plugin.httpRequest(object, new OneServiceCallback() {
                @Override
                public void success() {

                }

                @Override
                public void success(JSONObject object) {
                    try {
                        LogUtils.d(TAG, "success data = " + object.toString());
                        JSONObject back = new JSONObject();
                        back.put("code", "0");
                        back.put("requestId", requestId);
                        String str = object.getString("data");
                        // The plugin's data field is itself JSON text that holds headers and body.
                        JSONObject data = new JSONObject(str);
                        JSONObject headerJS = data.getJSONObject("headers");
                        JSONObject headers = new JSONObject();
                        // Each header maps to an array, and only its first value is kept; keys
                        // starting with X-Android are dropped. For example, {Content-Type:
                        // [text/html, x], X-Android-Received-Millis: [1]} becomes {Content-Type:
                        // text/html}.
                        Iterator<String> it = headerJS.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (!key.startsWith("X-Android")) {
                                headers.put(key, headerJS.getJSONArray(key).getString(0));
                            }
                        }
                        back.put("headers", headers);
                        LogUtils.d(TAG, "content = " + back);
                        // The body is decoded from Base64 and sent as raw bytes. The JSON with
                        // code "0", requestId and headers travels as the context string.
                        byte[] buffer = Base64.getDecoder().decode(data.getString("body"));
                        String cache = AGISMasterComponent.getAppContext().getFilesDir() + "/http";
                        // createDirectories does not fail when the directory already exists, so
                        // repeated requests pass this step.
                        Files.createDirectories(Paths.get(cache));
                        RuntimeContext.getInstance().getCommandManager().getGMAService().addTrivialObserver(GMARawData.GMAPDUChannelId.HTTP_TRANS, cache, new TrivialCallback() {
                            @Override
                            public void onError(String msg) { }

                            @Override
                            public void onError(int code, TrivialError trivialError) { }
                        });
                        // The data goes out on the channel at ordinal channelId from
                        // transforContext. An out-of-range value throws and is caught below, so no
                        // response is sent.
                        RuntimeContext.getInstance().getCommandManager().getGMAService().
                                sendTrivialData(GMARawData.GMAPDUChannelId.values()[channelID], buffer, back.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(String code, String translatedCode, String message) {
                    LogUtils.d(TAG, "on failed code = " + code + " message = " + translatedCode + " localizedMsg = " + message);
                }

                @Override
                public void failed(String code, String translatedCode, String message, JSONObject extra) { }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
}
