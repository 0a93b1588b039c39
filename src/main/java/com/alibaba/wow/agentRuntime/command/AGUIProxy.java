/*
 * Bridges AGUI traffic between the gateway and the command manager. Incoming gateway commands
 * arrive through onCommandReceiver once the constructor registers the instance with CommandBridge.
 * Payloads carrying gmaData are rebuilt as GMA commands and injected into the command manager's
 * GMA dispatch; the rest become AGUI commands handed to the callback set by
 * registerCommandCallback. Outgoing commands go to the cloud through AiLabsCore, either with a
 * response callback (sendCommand) or without one (sendEventDirect).
 */
package com.alibaba.wow.agentRuntime.command;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.tg.agismaster.agis.command.CommandBridge;
import com.alibaba.ailabs.tg.agismaster.agis.command.CommandListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.utils.RuntimeUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import org.json.JSONException;

public class AGUIProxy implements CommandListener, ICommandProxy<String> {
    private static final String TAG = "AgentRunTime_AGUIProxy";

    /**
     * Single slot: a later registerCommandCallback replaces the earlier callback, and while it is
     * null plain AGUI commands are dropped.
     */
    private CommandCallback<String> mCallback;

    public AGUIProxy() {
        // Registration happens during construction, so commands can arrive before any callback is
        // registered; plain AGUI ones arriving then are dropped.
        CommandBridge.getInstance().registerCommandReceiver(this);
    }

    /**
     * 收到网关Command回调
     *
     * @param domain  : 命名空间
     * @param command : 命令名称
     * @param payload : 命令数据
     */
    @Override
    public void onCommandReceiver(String domain, String command, String payload) throws JSONException {

        LogUtils.d(TAG, "receive gateway command, domain=" + domain + "; command=" + command
                + "; payload=" + payload);

        JSONObject dataObject = JSON.parseObject(payload);
        // The payload is parsed as a JSON object; a null result or an object without gmaData falls
        // through to the AGUI path below.
        if (dataObject != null && dataObject.containsKey("gmaData")) {
            LogUtils.d(TAG, "receive gateway command, must trans to gma command");
            try {
                // 带gmaData的消息转为gma命令处理
                CommandInfo<Byte> info = new CommandInfo<>();
                JSONObject gmaDataOjb = dataObject.getJSONObject("gmaData");
                // gmaNamespace and gmaCmdName hold hex strings that RuntimeUtils.parseHexToByte
                // turns into the byte namespace and command.
                info.namespace = RuntimeUtils.parseHexToByte(gmaDataOjb.getString("gmaNamespace"));
                info.command = RuntimeUtils.parseHexToByte(gmaDataOjb.getString("gmaCmdName"));

                JSONObject payloadObj = gmaDataOjb.getJSONObject("payload");
                // The outer traceId is copied into the inner payload object, which is then
                // serialized as the GMA data string; the domain and command arguments are not used
                // on this path.
                payloadObj.put("traceId", dataObject.getString("traceId"));
                info.data = payloadObj.toJSONString();
                LogUtils.d(TAG, "receive gateway command = " + info.toString());
                RuntimeContext.getInstance().getCommandManager().NotifyGmaCommand(info);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Returning here keeps a gmaData message away from AGUI observers, even when the
            // conversion above threw and was swallowed.
            return;
        }

        CommandInfo<String> info = new CommandInfo<>();
        info.namespace = domain;
        info.command = command;
        // namespace and command keep the gateway's domain and command name, and the raw payload
        // string is passed on unparsed.
        info.commandType = CommandInfo.COMMAND_TYPE.AGUI_TYPE;
        info.data = payload;

        if (mCallback != null) {
            mCallback.onCommandReceive(info);
        }
    }

    /**
     * 注册Command回调
     *
     * @param callback : 数据回调
     */
    @Override
    public void registerCommandCallback(CommandCallback<String> callback) {
        mCallback = callback;
    }

    /**
     * 发送命令到云端，结果通过回调返回
     *
     * @param command  : 发送的command
     * @param callback : 各种类型的回调
     */
    @Override
    public void sendCommand(CommandInfo<String> command, IResponseCallback<String> callback) {

        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        // The reply arrives later in the NativeResponseCallback; command.extend is sent together
        // with namespace, command and data.
        aiLabsCore.sendEventToServer2(command.namespace, command.command,
                command.data, command.extend,
                new NativeResponseCallback(new com.alibaba.ailabs.geniesdk.client.IResponseCallback() {
                    @Override
                    public void onResponseCallback(int responseId, int errorCode, String detail) {
                        if (callback != null) {
                            // errorCode 0 is the only success code; any other code, or any failure
                            // while reading detail, ends in onFail, and with a null callback the
                            // response is discarded.
                            if (errorCode == 0) {
                                try {
                                    CommandInfo<String> mInfo = new CommandInfo<>();
                                    LogUtils.d("CommandManager", "data = "+detail);
                                    // Only the first element of commands is used; e.g. detail
                                    // {"commands":[{"commandDomain":"d","commandName":"n","payload":"{}"}]}
                                    // gives namespace d, command n and data {}, with the whole
                                    // detail string kept in extend.
                                    JSONObject dataObj = (JSONObject) JSON.parseObject(detail).getJSONArray("commands").get(0);

                                    mInfo.namespace = dataObj.getString("commandDomain");
                                    mInfo.command = dataObj.getString("commandName");
                                    mInfo.data = dataObj.getString("payload");
                                    mInfo.extend = detail;

                                    callback.onSuccess(mInfo);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onFail();
                                }
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                }));

    }


    /**
     * 直接发送事件到云端
     *
     * @param command
     */
    public void sendEventDirect(CommandInfo<String> command) {
        // Unlike sendCommand, no response callback is created; sendEventToCloud2 returns its
        // string synchronously.
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        // The result is only logged and never reaches the caller.
        String result = aiLabsCore.sendEventToCloud2(command.namespace, command.command, command.data,
                command.extend, false);
        LogUtils.d(TAG, "sendEventDirect result = " + result);
    }

}
