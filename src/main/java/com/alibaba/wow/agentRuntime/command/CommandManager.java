/*
 * Routes commands between the app and the two transports. It owns one AGUIProxy for the cloud side
 * and one GMAProxy for the device side, plus per-key observer lists. Incoming commands from either
 * proxy, and GMA commands injected through NotifyGmaCommand, go first to the agent manager and
 * then to every observer registered for the command's namespace. init must run before commands
 * arrive, since it hands the proxies their callbacks. Outgoing sends and replies are passed
 * straight to the matching proxy.
 */
package com.alibaba.wow.agentRuntime.command;

import androidx.annotation.NonNull;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CommandManager {
    private static final String TAG = "AgentRunTime_CommandManager";
    /**
     * Keys are boxed bytes, so a byte namespace at registration and CommandInfo<Byte>.namespace at
     * dispatch find the same list; lists are emptied but never removed.
     */
    private final HashMap<Byte, ArrayList<IGMACommandObserve>> mGMAObserves = new HashMap<>();
    private final HashMap<String, ArrayList<IAGUICommandObserve>> mAGUIObserves = new HashMap<>();

    private final CommandCallback<String> mAGUICallback = new CommandCallback<String>() {
        @Override
        public void onCommandReceive(CommandInfo<String> commandInfo) throws JSONException {
            LogUtils.d(TAG, "on AGUI CommandInfo Receive = " + commandInfo.toString());
            /*
             *  处理Agent Command
             */
            RuntimeContext.getInstance().getAgentManager().processAGUICommand(commandInfo);
            // Observers run while the map lock is held, so register or unregister calls from other
            // threads wait until dispatch ends; an observer must not change the same domain's list
            // from inside its callback, because the for-each over the ArrayList would then fail.
            synchronized (mAGUIObserves) {
                ArrayList<IAGUICommandObserve> observes = mAGUIObserves.get(commandInfo.namespace);
                if (observes != null) {
                    for (IAGUICommandObserve observe : observes) {
                        observe.onAGUICommand(commandInfo);
                    }
                }
            }
        }
    };

    private final CommandCallback<Byte> mGMACallback = new CommandCallback<Byte>() {
        @Override
        public void onCommandReceive(CommandInfo<Byte> commandInfo) {
            LogUtils.d(TAG, "on GMA CommandInfo Receive = " + commandInfo.toString());
            /*
             *  处理Agent Command
             */
            synchronized (mGMAObserves) {
                // Here the agent manager runs inside the lock, unlike the AGUI path where it runs
                // before locking, so slow agent handling also delays GMA observer registration.
                RuntimeContext.getInstance().getAgentManager().processGmaCommand(commandInfo);
                ArrayList<IGMACommandObserve> observes = mGMAObserves.get(commandInfo.namespace);
                if (observes != null) {
                    for (IGMACommandObserve observe : observes) {
                        observe.onGMACommand(commandInfo);
                    }
                }
            }
        }
    };

    /**
     * AGUI拆包组包数据通道
     */
    private final ICommandProxy<String> mAGUIProxy = new AGUIProxy();


    /**
     * GMA拆包组包数据通道
     */
    private final ICommandProxy<Byte> mGMAProxy = new GMAProxy();


    private void registerCommandListener() {
        mAGUIProxy.registerCommandCallback(mAGUICallback);
        mGMAProxy.registerCommandCallback(mGMACallback);
    }


    /**
     * Sends a command built outside the GMA proxy, such as one converted from an AGUI gmaData
     * payload, through the same agent-manager and observer dispatch as a device command.
     */
    public void NotifyGmaCommand(CommandInfo<Byte> commandInfo) throws JSONException {
        LogUtils.d(TAG, "test command = " + commandInfo.toString());
        mGMACallback.onCommandReceive(commandInfo);
    }


    public GMAClient getGMAService() {
        // The cast holds because mGMAProxy is always the GMAProxy created above.
        return ((GMAProxy) mGMAProxy).getGMAService();
    }

    public void init() {
        // Until this runs the proxies hold no callback, and AGUIProxy drops plain AGUI commands in
        // that state.
        registerCommandListener();
    }


    /**
     * 注册需要观察的AGUI命令
     */
    public void registerAGUIObserve(@NonNull String domain, IAGUICommandObserve observer) {
        synchronized (mAGUIObserves) {
            ArrayList<IAGUICommandObserve> observes = mAGUIObserves.get(domain);
            if (observes == null) {
                observes = new ArrayList<>();
                mAGUIObserves.put(domain, observes);
            }
            observes.add(observer);
        }
    }

    /**
     * 取消注册需要观察的AGUI命令
     */
    public void unregisterAGUIObserve(@NonNull String domain, IAGUICommandObserve observer) {
        synchronized (mAGUIObserves) {
            ArrayList<IAGUICommandObserve> observes = mAGUIObserves.get(domain);
            if (observes != null) {
                observes.remove(observer);
            }
        }
    }


    /**
     * 注册需要观察的GMA命令
     */
    public void registerGMAObserve(byte namespace, IGMACommandObserve observer) {
        synchronized (mGMAObserves) {
            ArrayList<IGMACommandObserve> observes = mGMAObserves.get(namespace);
            if (observes == null) {
                observes = new ArrayList<>();
                mGMAObserves.put(namespace, observes);
            }
            observes.add(observer);
        }
    }

    /**
     * 取消注册需要观察的GMA命令
     */
    public void unregisterGMAObserve(byte namespace, IGMACommandObserve observer) {
        synchronized (mGMAObserves) {
            ArrayList<IGMACommandObserve> observes = mGMAObserves.get(namespace);
            if (observes != null) {
                observes.remove(observer);
            }
        }
    }

    public void replayCommandToAR1(CommandInfo<Byte> receivedCommand, String payload) {
        receivedCommand.data = payload;
        receivedCommand.requestType = 1;
        receivedCommand.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY.value();
        // requestType 1 marks the reply as needing no answer, matching the null callback; the
        // received object is reused, so its namespace, command and msgId go back unchanged.
        mGMAProxy.sendCommand(receivedCommand, null);
    }

    public void replayCommandToDevice(CommandInfo<Byte> receivedCommand, String payload) {
        receivedCommand.data = payload;
        receivedCommand.requestType = 1;
        // Same as the AR1 reply except for channelId, which keeps the received command's value.
        mGMAProxy.sendCommand(receivedCommand, null);
    }


    /**
     * 发送指令到云端，isSyncMode为false时直接发送、不关心响应
     */
    public void sendCommandToCloud(@NonNull CommandInfo<String> command,
                                   IResponseCallback<String> responseCallback, boolean isSyncMode) {

        if (isSyncMode) {
            // Sync mode ends in AGUIProxy.sendCommand's onSuccess or onFail; otherwise the cast
            // below holds because mAGUIProxy is always an AGUIProxy, and responseCallback is never
            // used.
            mAGUIProxy.sendCommand(command, responseCallback);
        } else {
            ((AGUIProxy) mAGUIProxy).sendEventDirect(command);
        }
    }

    /**
     * 发送指令到设备
     */
    public void sendCommandToDevice(@NonNull CommandInfo<Byte> command,
                                    IResponseCallback<Byte> responseCallback) {
        mGMAProxy.sendCommand(command, responseCallback);
    }


}
