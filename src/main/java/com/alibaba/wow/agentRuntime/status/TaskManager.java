/*
 * Keeps a local map of device tasks keyed by their code, filled from gateway messages in namespace
 * 0x0F and from request commands sent through the command manager. Full lists go through
 * updateAllTask, which rebuilds the map. Single-task messages go through updateTask, which
 * replaces an entry only when it differs. Both end in processTaskChange, which calls the listeners
 * registered for that code and tells the agent manager when a task has exited. init must run
 * before gateway pushes can reach this object. Callers can read the map directly, refresh it
 * asynchronously, or block on getAllTaskSync until the device answers.
 */
package com.alibaba.wow.agentRuntime.status;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;
import com.alibaba.wow.agentRuntime.utils.GatewayLogUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
    private static final String TAG = "AgentRunTime_" + TaskManager.class.getSimpleName();

    /**
     * Task entries by code; replaced wholesale by updateAllTask, trimmed by exitTask and emptied
     * by resetData.
     */
    private final ConcurrentHashMap<String, DeviceTaskInfo> tasks = new ConcurrentHashMap<String, DeviceTaskInfo>();
    /**
     * Set only from the current entry of a full list whose code is non-empty; a full list with an
     * empty current code leaves the previous value in place.
     */
    private DeviceTaskInfo mCurrentTask = null;
    /**
     * Callbacks keyed by task code; each key holds a plain ArrayList that notifyChange walks in
     * registration order.
     */
    private final ConcurrentHashMap<String, ArrayList<ITaskChange>> mListeners = new ConcurrentHashMap<String,
            ArrayList<ITaskChange>>();
    /**
     * 监听网关指令
     * 接收任务命名空间下的全部任务与单个任务变化
     */
    GMACommandDataReceiverListener commandDataReceiverListener = data -> {
        // Messages from other namespaces are dropped; init registers under the enum constant at
        // index 0x0F while this check compares value(), so both must point at the same namespace.
        if (data.nameSpace.value() != 0x0F) {
            return;
        }
        LogUtils.d(TAG, "commandDataReceiverListener onSuccess = " + data.toString());
        switch (data.commandId) {
            case 0x06:
                // The payload bytes are turned into a string with the platform default charset,
                // once for each use below.
                updateTask(new String(data.commandData));
                LogUtils.d(TAG, "change task data = " + new String(data.commandData));
                GatewayLogUtils.sendTraceLog("SingleTaskChange", new String(data.commandData));
                break;
            case 0x03:
                LogUtils.d(TAG, "all task data = " + new String(data.commandData));
                updateAllTask(new String(data.commandData));
                GatewayLogUtils.sendTraceLog("AllTaskChange", new String(data.commandData));
                break;
            default:
                break;
        }
    };

    /**
     * values()[0x0F] picks the enum constant by ordinal position 15, not by its value().
     */
    public void init() {
        RuntimeContext.getInstance().getCommandManager().getGMAService().addGMACommandDataReceiverObserver(
                GMAMessageData.GMAPDUNameSpace.values()[0x0F], commandDataReceiverListener);
    }

    public void registerTaskCallback(String key, ITaskChange iTaskChange) {
        // computeIfAbsent creates the list on first registration for a key; adding the same
        // callback twice makes it fire twice per change.
        ArrayList<ITaskChange> list = mListeners.computeIfAbsent(key, k -> new ArrayList<>());
        list.add(iTaskChange);
    }

    private void notifyChange(String key) {
        ArrayList<ITaskChange> list = mListeners.get(key);
        if (null != list && !list.isEmpty()) {
            for (ITaskChange i : list) {
                i.onTaskChange(key);
                // getTaskInfo returns a new empty DeviceTaskInfo for a code not in the map, so
                // listeners get its string form rather than a null.
                i.onTaskInfoChange(key, getTaskInfo(key).toString());
            }
        }
    }

    public void unregisterTaskCallback(String key, ITaskChange iTaskChange) {
        ArrayList<ITaskChange> list = mListeners.get(key);
        if (null != list) {
            // The list stays in the map even when it becomes empty.
            list.remove(iTaskChange);
        }
    }

    private void processTaskChange(DeviceTaskInfo taskInfo) {
        // Listeners run before the exit check, so they see the new status before the agent manager
        // reacts.
        notifyChange(taskInfo.code);
        if (DeviceTaskInfo.fromString(taskInfo.status) == DeviceTaskInfo.APP_STATE.EXITED) {
            // 上一个任务退出或者 当前任务退出，需要检查Agent的情况
            RuntimeContext.getInstance().getAgentManager().onTaskExit(taskInfo.code);
        }
    }

    private void updateAllTask(String data) {
        // The map is cleared before parsing, so if parsing or a field lookup throws, the map is
        // left empty or partly filled.
        tasks.clear();
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        //获取当前的数据
        com.alibaba.fastjson.JSONObject current = jsonObject.getJSONObject("current");
        String pkg = current.getString("code");
        DeviceTaskInfo value = current.toJavaObject(DeviceTaskInfo.class);
        value.isCurrent = true;
        // Every entry of a full list is stored as RUNNING, whatever status the device sent.
        value.status = DeviceTaskInfo.APP_STATE.RUNNING.toString();
        LogUtils.d(TAG, " current = " + value);
        // The current entry is stored only with a non-empty code; background entries below are
        // stored without this check.
        if (!TextUtils.isEmpty(pkg)) {
            tasks.put(pkg, value);
            mCurrentTask = value;
            processTaskChange(value);
        }
        //获取其他的后台数据
        JSONArray background = jsonObject.getJSONArray("background");
        for (Iterator iterator = background.iterator(); iterator.hasNext(); ) {
            {
                // Each element is cast to JSONObject, so the background array must hold objects.
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) iterator.next();
                pkg = obj.getString("code");
                value = obj.toJavaObject(DeviceTaskInfo.class);
                value.isCurrent = false;
                LogUtils.d(TAG, " background info " + value.toString());
                value.status = DeviceTaskInfo.APP_STATE.RUNNING.toString();
                tasks.put(pkg, value);
                processTaskChange(value);
            }
        }
    }

    private void updateTask(String data) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);

        String code = jsonObject.getString("code");
        DeviceTaskInfo newTask = jsonObject.toJavaObject(DeviceTaskInfo.class);
        // For a code not yet in the map, oldTask is null, and the entry is stored and reported
        // whenever newTask.equals(null) is false.
        DeviceTaskInfo oldTask = tasks.get(code);
        LogUtils.d(TAG, "info = " + newTask + " isequals =  " + newTask.equals(oldTask));
        if (!newTask.equals(oldTask)) {
            tasks.put(code, newTask);
            processTaskChange(newTask);
        }
    }

    //退出任务
    public boolean exitTask(String code) {
        // Only a connected device gets the command; otherwise the method returns false and the map
        // is unchanged.
        DeviceInfo deviceInfo = RuntimeContext.getInstance().getStatusManager().getDeviceInfo();
        if (deviceInfo == null || deviceInfo.state != DeviceInfo.CONNECT_STATE.CONNECTED.value) {
            return false;
        }
        CommandInfo<Byte> s = new CommandInfo<>();
        s.namespace = (byte)0x0F;
        s.command = (byte)0x0A;// 代表退出功能
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("code", code);

        s.data = jsonObject.toJSONString();
        // Sent without a response callback: the entry is removed locally at once, and no listener
        // is notified of the removal.
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(s, null);
        tasks.remove(code);
        return true;
    }

    //获取所有任务
    public Collection<DeviceTaskInfo> getAllTask() {
        // Live view of the map's values, so later updates show through to the caller.
        return tasks.values();
    }

    //同步获取所有任务
    public Collection<DeviceTaskInfo> getAllTaskSync() {
        CommandInfo<Byte> commandInfo = getDeviceTaskSync();
        LogUtils.d(TAG, "getAllTaskSync onSuccess = " + commandInfo);
        if (commandInfo != null) {
            GatewayLogUtils.sendTraceLog("getDeviceTaskSync", commandInfo.toString());
            // On success the map is rebuilt from the reply; on failure or interrupt the current
            // map is returned unchanged.
            updateAllTask(commandInfo.data);
        }
        return tasks.values();
    }

    //获取当前任务
    public DeviceTaskInfo getCurrentTask() {
        return mCurrentTask;
    }

    //获取所有的任务
    public void getDeviceTask() {
        // The reply goes through updateAllTask in the same way as a pushed full list; failures are
        // ignored.
        CommandInfo<Byte> s = new CommandInfo<>();
        s.namespace = (byte)0x0F;
        s.command = (byte)0x04;
        s.data = "{}";

        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(s,
                new IResponseCallback<Byte>() {
                    @Override
                    public void onSuccess(CommandInfo<Byte> commandInfo) {
                        LogUtils.d(TAG, "getDeviceTask onSuccess = " + commandInfo.toString());
                        GatewayLogUtils.sendTraceLog("getDeviceTask", commandInfo.data);
                        updateAllTask(commandInfo.data);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    public void getSyncTaskStatus(String key,ITaskCallback callback){
        CommandInfo<Byte> s = new CommandInfo<>();
        s.namespace = (byte)0x0F;
        s.command = (byte)0x04;
        s.data = "{}";

        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(s,
                new IResponseCallback<Byte>() {
                    @Override
                    public void onSuccess(CommandInfo<Byte> commandInfo) {
                        LogUtils.d(TAG, "getSyncTaskStatus onSuccess = " + commandInfo.toString());
                        updateAllTask(commandInfo.data);
                        // Looked up after the rebuild, so a code absent from the reply yields
                        // null.
                        DeviceTaskInfo info = tasks.get(key);
                        if (null!=info){
                            callback.onTaskResponse(key,info.toString());
                        }else {
                            callback.onTaskResponse(key,null);
                        }

                    }

                    @Override
                    public void onFail() {
                        // Failure reaches the same callback as a fixed message string in place of
                        // task data.
                        callback.onTaskResponse(key,"sync task fail");
                    }
                });
    }
    //获取指定的任务状态
    public DeviceTaskInfo getTaskInfo(String pkg) {
        // Never returns null: an unknown code gets a new empty DeviceTaskInfo, which is not added
        // to the map.
        DeviceTaskInfo task = tasks.get(pkg);
        if (task == null) {
            return new DeviceTaskInfo();
        }
        return task;
    }

    //通过key更新任务
    public void updateTaskByKey(String codeKey) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("code", codeKey);

        CommandInfo<Byte> s = new CommandInfo<>();
        s.namespace = (byte)0x0F;
        // Requests a single task by code; the reply is handled like a pushed single-task change.
        s.command = (byte)0x07;
        s.extend = (byte)0x08;
        s.data = jsonObject.toJSONString();

        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(s,
                new IResponseCallback<Byte>() {
                    @Override
                    public void onSuccess(CommandInfo<Byte> commandInfo) {
                        updateTask(commandInfo.data);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private CommandInfo<Byte> getDeviceTaskSync() {
        // Blocks the calling thread until the asynchronous command answers; either callback sets
        // dataReady under the lock and wakes the waiter.
        final Object lock = new Object();
        final CommandInfo<Byte>[] ret = new CommandInfo[1];
        final boolean[] dataReady = {false};

        // 使用同步方式调用异步方法
        CommandInfo<Byte> s = new CommandInfo<>();
        s.namespace = (byte)0x0F;
        s.command = (byte)0x04;
        s.data = "{}";

        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(s,new IResponseCallback<Byte>() {
            @Override
            public void onSuccess(CommandInfo<Byte> commandInfo) {
                synchronized (lock) {
                    ret[0] = commandInfo;
                    dataReady[0] = true;
                    lock.notifyAll();
                }
                LogUtils.d(TAG, "同步获取设备任务成功: " + commandInfo.toString());
            }

            @Override
            public void onFail() {
                synchronized (lock) {
                    ret[0] = null;
                    dataReady[0] = true;
                    lock.notifyAll();
                }
                LogUtils.e(TAG, "同步获取设备任务失败");
            }
        });

        // 等待异步回调完成
        synchronized (lock) {
            while (!dataReady[0]) {
                try {
                    // The one-second wait only rechecks the flag, so the loop ends only when a
                    // callback fires, or the thread is interrupted, which returns null.
                    lock.wait(1000);
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, "同步获取设备任务等待被中断");
                    return null;
                }
            }
        }

        return ret[0];
    }

    public void resetData(){
        // Only task data is dropped; registered listeners are kept.
        tasks.clear();
        mCurrentTask = null;
        LogUtils.e(TAG,"reset Task Manager data");
    }
}
