/*
 * Static entry point the app uses to reach the agent runtime. Every method is a one-line forward.
 * It goes either through the RuntimeContext singleton to one of its managers (status, command,
 * feature, task, interaction, listener) or straight to the AiLabsCore or AguiCtx singletons. Only
 * the calls on those core singletons check for a null instance; when none exists they do nothing,
 * return false or return null. Command sends and replies pass the caller's CommandInfo down, and
 * some write fields into it first. Each register method has an unregister counterpart taking the
 * same key and observer.
 */
package com.alibaba.wow.agentRuntime.api;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IAGUICommandObserve;
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;
import com.alibaba.wow.agentRuntime.feature.AgentFeatureInfo;
import com.alibaba.wow.agentRuntime.feature.IFeatureChanger;
import com.alibaba.wow.agentRuntime.interaction.InteractionInfo;
import com.alibaba.wow.agentRuntime.listener.OnGatewayStatusChangedListener;
import com.alibaba.wow.agentRuntime.listener.OnTtsStatusChangedListener;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.agentRuntime.status.IDeviceChange;
import com.alibaba.wow.agentRuntime.status.IStatusChange;
import com.alibaba.wow.agentRuntime.status.IStatusDataCallback;
import com.alibaba.wow.agentRuntime.status.ITaskCallback;
import com.alibaba.wow.agentRuntime.status.ITaskChange;
import com.alibaba.wow.commonservice.gma.DeleteDeviceCallback;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.ArrayList;
import java.util.HashMap;

public class RuntimeAPI {

    /**
     * App注册Device状态观察者
     */
    public static void registerDeviceObserve(IDeviceChange observer) {
        // Goes to the status manager, the same one that serves the device mirror reads and writes
        // and getDeviceInfo below.
        RuntimeContext.getInstance().getStatusManager().registerDeviceObserve(observer);
    }

    /**
     * App取消注册Device状态观察者
     */
    public static void unRegisterDeviceObserve(IDeviceChange observer) {
        RuntimeContext.getInstance().getStatusManager().unRegisterDeviceObserve(observer);
    }

    /**
     * 按mac断开GMA设备
     */
    public static boolean disConnectGMAWithMac(String mac) {
        // Synchronous form: the boolean is whatever the GMA client's deleteDeviceWithMac returns,
        // while the overload below hands the outcome to a DeleteDeviceCallback instead.
        return RuntimeContext.getInstance().getCommandManager().getGMAService().deleteDeviceWithMac(mac);
    }

    /**
     * 按mac断开GMA设备，结果通过回调返回
     */
    public static void disConnectGMAWithMac(String deviceMac, DeleteDeviceCallback callback) {
        RuntimeContext.getInstance().getCommandManager().getGMAService().deleteDeviceWithMac(deviceMac, callback);
    }

    /**
     * 设备上线
     */
    public static void connectGMADeviceMac(String deviceMac, String cbor) {
        // Same as the three-argument form with an empty extra payload, so both overloads end in
        // one reConnectDevice call.
        RuntimeContext.getInstance().reConnectDevice(deviceMac, cbor, "");
    }

    /**
     * 设备上线
     */
    public static void connectGMADeviceMac(String deviceMac, String cbor, String extraPayload) {
        RuntimeContext.getInstance().reConnectDevice(deviceMac, cbor, extraPayload);
    }

    public static boolean disConnectGMA() {
        // Unlike the mac-based calls, deleteDevice takes no device identifier; the boolean comes
        // straight from the GMA client.
        return RuntimeContext.getInstance().getCommandManager().getGMAService().deleteDevice();
    }


    public static InteractionInfo catStartTask(String taskName) {
        return RuntimeContext.getInstance().getmInteractionManager().canStartTask(taskName);
    }

    /**
     * GMA 协议发送消息到设备
     */
    public static void sendGMACommand(CommandInfo<Byte> command, IResponseCallback<Byte> callback) {
        // The command manager hands the command and callback unchanged to its GMA proxy, so
        // channelId, requestType and dataType travel exactly as the caller set them.
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(command, callback);
    }


    /**
     * 通过MESSAGE_TELAY通道发送消息到AR1侧
     */
    public static void sendCommandToAR1(CommandInfo<Byte> command, IResponseCallback<Byte> callback) {
        // Overwrites the caller's channelId in place before sending, so a CommandInfo reused
        // afterwards still carries the MESSAGE_TELAY channel.
        command.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY.value();
        sendGMACommand(command, callback);
    }


    /**
     * AGUI 协议发送消息，结果通过回调返回
     */
    public static void sendAGUICommand(CommandInfo<String> command, IResponseCallback<String> callback) {
        // isSyncMode true routes through AGUIProxy.sendCommand, where errorCode 0 leads to
        // onSuccess with the first returned command and anything else to onFail.
        RuntimeContext.getInstance().getCommandManager().sendCommandToCloud(command, callback, true);
    }

    /**
     * AGUI 协议发送消息
     * 直接发送到云端，不关心响应
     */
    public static void sendAGUICommandDirect(CommandInfo<String> command) {
        // isSyncMode false takes the sendEventDirect path, which never looks at a callback, hence
        // the null.
        RuntimeContext.getInstance().getCommandManager().sendCommandToCloud(command, null, false);
    }


    /**
     * 将回复数据转发到AR1侧
     */
    public static void replayCommandToAR1(CommandInfo<Byte> receivedCommand, String payload) {
        // The command manager writes payload into receivedCommand.data, sets requestType to 1 and
        // the MESSAGE_TELAY channel, then sends without a callback, so the received object is
        // changed in place.
        RuntimeContext.getInstance().getCommandManager().replayCommandToAR1(receivedCommand, payload);
    }

    /**
     * 将回复数据转发到设备侧
     */
    public static void replayCommandToDevice(CommandInfo<Byte> receivedCommand, String payload) {
        // Same as the AR1 reply except that receivedCommand.channelId is left as it is.
        RuntimeContext.getInstance().getCommandManager().replayCommandToDevice(receivedCommand, payload);
    }


    /**
     * AGUI监听器-按domain注册
     */
    public static void registerAGUICommandObserve(@NonNull String domain, IAGUICommandObserve observer) {
        // Observers are kept in a per-domain list; registering the same observer twice adds it
        // twice, so it is then called twice for each command of that domain.
        RuntimeContext.getInstance().getCommandManager().registerAGUIObserve(domain, observer);
    }

    /**
     * AGUI监听器-按domain取消注册
     */
    public static void unregisterAGUICommandObserve(@NonNull String domain, IAGUICommandObserve observer) {
        // Removes one occurrence only, and the domain's list stays in the map even when it becomes
        // empty.
        RuntimeContext.getInstance().getCommandManager().unregisterAGUIObserve(domain, observer);
    }

    /**
     * GMA监听器-按namespace注册
     */
    public static void registerGMACommandObserve(byte namespace, IGMACommandObserve observer) {
        // The byte is matched against CommandInfo.namespace of each incoming GMA command,
        // including commands AGUIProxy builds from gmaData payloads.
        RuntimeContext.getInstance().getCommandManager().registerGMAObserve(namespace, observer);
    }

    /**
     * GMA监听器-按namespace反注册
     */
    public static void unregisterGMACommandObserve(byte namespace, IGMACommandObserve observer) {
        RuntimeContext.getInstance().getCommandManager().unregisterGMAObserve(namespace, observer);
    }

    /**
     * APP注册状态监听器
     */
    public static void registerStatusChange(String key, IStatusChange observer) {
        // Listeners are held per key by the status manager; the same observer must be passed with
        // the same key to remove it again.
        RuntimeContext.getInstance().getStatusManager().addChangeListener(key, observer);
    }

    /**
     * APP反注册状态监听器
     */
    public static void unregisterStatusChange(String key, IStatusChange observer) {
        RuntimeContext.getInstance().getStatusManager().removeChangeListener(key, observer);
    }

    /**
     * 获取 json 中单个状态
     *
     * @param key 获取 key 中对应的值集合，如：result.state
     * @return 对应的值
     */
    public static String getDeviceMirror(String key) {
        return RuntimeContext.getInstance().getStatusManager().getStatus(key);
    }

    /**
     * 获取 json 中多个状态
     *
     * @param keys 获取 List 中对应的 key,如：result.state
     * @return 对应的 keys
     */
    public static HashMap<String, String> getDeviceMirrorList(ArrayList<String> keys) {
        return RuntimeContext.getInstance().getStatusManager().getStatusByList(keys);
    }


    /**
     * 设置孪生属性最新值
     *
     * @param key: 属性对应的 key，必填; 如：result.state
     * @param value: 属性对应的 value，必填; 如：1
     * @param iStatusDataCallback： 设置属性的回调，非必填
     * @param isSyncCloud 是否需要同步上报到云端
     */
    public static void setDeviceMirror(String key, String value, IStatusDataCallback iStatusDataCallback, boolean isSyncCloud) {
        RuntimeContext.getInstance().getStatusManager().setStatus(key, value, iStatusDataCallback, isSyncCloud);
    }


    /**
     * APP注册设备功能变化
     */
    public static void registerFeatureChanger(String featureKey, IFeatureChanger observer) {
        RuntimeContext.getInstance().getFeatureManager().addFeatureChanger(featureKey, observer);
    }

    /**
     * APP取消注册设备功能变化
     */
    public static void removeFeatureChanger(String featureKey, IFeatureChanger observer) {
        RuntimeContext.getInstance().getFeatureManager().removeFeatureChanger(featureKey, observer);
    }

    /**
     * 获取设备功能
     */
    public static AgentFeatureInfo getDeviceFeature(@NonNull String key) {
        return RuntimeContext.getInstance().getFeatureManager().getDeviceFeature(key);
    }

    /**
     * 获取App功能
     */
    public static AgentFeatureInfo getAppFeature(@NonNull String key) {
        return RuntimeContext.getInstance().getFeatureManager().getAppFeature(key);
    }

    /**
     * 查询Task状态，结果通过回调返回
     */
    public static void getSyncTaskStatus(@NonNull String taskName, ITaskCallback callback) {
        RuntimeContext.getInstance().getTaskManager().getSyncTaskStatus(taskName, callback);
    }

    /**
     * 查询Task状态
     */
    public static String getTaskStatus(@NonNull String taskName) {
        // Returns the task manager's info for taskName as its toString form, whereas
        // getSyncTaskStatus reports through a callback.
        return RuntimeContext.getInstance().getTaskManager().getTaskInfo(taskName).toString();
    }

    public static void registerTaskChange(@NonNull String taskName, ITaskChange callback) {
        RuntimeContext.getInstance().getTaskManager().registerTaskCallback(taskName, callback);
    }

    public static void unregisterTaskChange(@NonNull String taskName, ITaskChange callback) {
        RuntimeContext.getInstance().getTaskManager().unregisterTaskCallback(taskName, callback);
    }

    public static boolean exitTask(@NonNull String taskName) {
        return RuntimeContext.getInstance().getTaskManager().exitTask(taskName);
    }


    /**
     * 设置是否允许连接
     *
     * @param enable true 使能， false非使能
     */
    public static void enableConnect(boolean enable) {
        // When AiLabsCore.getInstance returns null the setting is silently dropped and the caller
        // gets no indication.
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            aiLabsCore.enableConnect(enable);
        }
    }

    /**
     * 检查网关是否已连接
     *
     * @return true 已连接
     */
    public static boolean isGateWayConnected() {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (aiLabsCore == null) {
            // A missing core instance counts as not connected.
            return false;
        }

        return aiLabsCore.isOnLine();
    }

    /**
     * 注册网关在线观察者
     */
    public static void registerGatewayObserve(OnGatewayStatusChangedListener listener) {
        RuntimeContext.getInstance().getListenerManager().registerOnGatewayStatusChangedListener(listener);
    }

    /**
     * 取消注册网关在线观察者
     */
    public static void unregisterGatewayObserve(OnGatewayStatusChangedListener listener) {
        RuntimeContext.getInstance().getListenerManager().unregisterOnGatewayStatusChangedListener(listener);
    }


    /**
     * 设置位置信息
     *
     * @param location 位置信息
     */
    public static void setLocation(String location) {
        AguiCtx aguiCtx = AguiCtx.getInstance();
        // Without an AguiCtx instance the location is dropped; otherwise it is stored in the
        // device config held by the config manager.
        if (aguiCtx == null) {
            return;
        }
        aguiCtx.getConfigManager().getDeviceConfig().setLocation(location);
    }


    /**
     * 注册监听TTS状态变更
     */
    public static void registerOnTtsStatusChangedListener(OnTtsStatusChangedListener listener) {
        RuntimeContext.getInstance().getListenerManager().registerOnTtsStatusChangedListener(listener);
    }

    /**
     * 删除监听TTS状态变更
     */
    public static void unregisterOnTtsStatusChangedListener(OnTtsStatusChangedListener listener) {
        RuntimeContext.getInstance().getListenerManager().unregisterOnTtsStatusChangedListener(listener);
    }

    /**
     * 停止指定TTS
     *
     * @param ttsId 当前播放的TTS ttsId
     */
    public static boolean stopTTS(int ttsId) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            aiLabsCore.stopTts(ttsId);
            // true only means a core instance existed and stopTts was called, not that a TTS with
            // this id was playing.
            return true;
        }
        return false;
    }


    /**
     * 设置不播放的ttsId
     */
    public static boolean setDisabledTtsId(int ttsId) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            // Same contract as stopTTS: the boolean reports only whether the core instance was
            // present.
            aiLabsCore.setDisabledTtsId(ttsId);
            return true;
        }
        return false;
    }

    /**
     * App获取用户的APPUUID
     */
    public static String getAppUUID() {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            return aiLabsCore.getAppUuid();
        }
        // null here means no core instance exists, not an empty UUID.
        return null;
    }

    /**
     * App获取设备本身的一些信息
     */
    public static DeviceInfo getDeviceInfo() {
        return RuntimeContext.getInstance().getStatusManager().getDeviceInfo();
    }


    public static void setTranslateSpeakerMode(boolean translateSpeakerMode) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            // Ignored when no core instance exists; nothing is reported back.
            aiLabsCore.setTranslateSpeakerMode(translateSpeakerMode);
        }
    }


    public static void setTranslateSpeakerModeRecordOn(boolean translateSpeakerModeRecordOn) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();

        if (aiLabsCore != null) {
            // Like the mode setter above, silently skipped without a core instance.
            aiLabsCore.setTranslateSpeakerModeRecordOn(translateSpeakerModeRecordOn);
        }
    }


}
