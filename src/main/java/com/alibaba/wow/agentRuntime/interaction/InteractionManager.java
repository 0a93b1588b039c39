/*
 * Decides whether a named task may start while other device tasks are active, using a fixed
 * compatibility table. Task codes, their display names and the table rows and columns all share
 * one index space defined by CODE_LIST. canStartTask looks up the requested code, scans every task
 * known to the task manager, and refuses the start on the first running task whose row marks the
 * target column as DENY. The two interrupt methods turn an AGUI or GMA command into an agent name
 * and reduce that check to a boolean.
 */
package com.alibaba.wow.agentRuntime.interaction;

import static com.alibaba.wow.agentRuntime.interaction.InteractionManager.INTER_TYPE.ALLOW;
import static com.alibaba.wow.agentRuntime.interaction.InteractionManager.INTER_TYPE.DENY;
import static com.alibaba.wow.agentRuntime.interaction.InteractionManager.INTER_TYPE.OVERRIDE;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.R;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.status.DeviceTaskInfo;
import com.alibaba.wow.agentRuntime.utils.GatewayLogUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;

public class InteractionManager {

    private static final String TAG = "AgentRunTime_" + InteractionManager.class.getSimpleName();

    private HashMap<String, HashMap<String, Integer>> mConfig = new HashMap<>();

    private String configString;

    /**
     * Only DENY changes the outcome in canStartTask. OVERRIDE and ALLOW both let the start
     * proceed, so their difference is not acted on here.
     */
    public enum INTER_TYPE {

        /* 不允许 */
        DENY(0),
        OVERRIDE(1),
        ALLOW(2);

        public final int value;

        INTER_TYPE(int value) {
            this.value = value;
        }
    }

    /**
     * The position of each code is its index into CODE_NAME_LIST and into both dimensions of
     * CONFIG_LIST. Reordering or inserting an entry shifts every table lookup, so all three arrays
     * must be edited together.
     */
    public String[] CODE_LIST =
            new String[]{"AICamera-FlashNote", "AICamera-ObjectRecognition", "AICamera-PriceRecognition",
                    "AICamera-Scanning", "AICamera-ImageTranslation", "VideoRecording", "Amap-Navigation",
                    "AudioRecording", "Conference", "SimultaneousInterpretation", "Teleprompter", "Payment",
                    "FlashNote", "PhoneCall", "PhotoTaking", "LiveStreaming", "Proxy_Task",
                    "ScreenRecord", "FileTransfer", "LiveTalk", "Audio"};

    /**
     * Resolved from the application's string resources when the manager is constructed, so
     * WowApp.getApplication() must already be available at that point. It is read by the same
     * index as CODE_LIST to build the refusal message.
     */
    public String[] CODE_NAME_LIST = new String[]{
            WowApp.getApplication().getString(R.string.runtime_task_aicamera_flashnote),
            WowApp.getApplication().getString(R.string.runtime_task_object_recognition),
            WowApp.getApplication().getString(R.string.runtime_task_price_recognition),
            WowApp.getApplication().getString(R.string.runtime_task_scanning),
            WowApp.getApplication().getString(R.string.runtime_task_simultaneous_interpretion),
            WowApp.getApplication().getString(R.string.runtime_task_video_recording),
            WowApp.getApplication().getString(R.string.runtime_task_navigate),
            WowApp.getApplication().getString(R.string.runtime_task_recording),
            WowApp.getApplication().getString(R.string.runtime_task_conference),
            WowApp.getApplication().getString(R.string.runtime_task_translate),
            WowApp.getApplication().getString(R.string.runtime_task_teleprompter),
            WowApp.getApplication().getString(R.string.runtime_task_payment),
            WowApp.getApplication().getString(R.string.runtime_task_flashnote),
            WowApp.getApplication().getString(R.string.runtime_task_phonecall),
            WowApp.getApplication().getString(R.string.runtime_task_take_photo),
            WowApp.getApplication().getString(R.string.runtime_task_live_streaming),
            WowApp.getApplication().getString(R.string.runtime_task_life_service),
            WowApp.getApplication().getString(R.string.runtime_task_screen_recording),
            WowApp.getApplication().getString(R.string.runtime_task_file_transport),
            WowApp.getApplication().getString(R.string.runtime_task_live_talk),
            WowApp.getApplication().getString(R.string.runtime_task_audio)
    };

    /**
     * The row is the index of a task that is already running and the column is the index of the
     * task being started. For example, with PhoneCall (index 13) running, starting VideoRecording
     * (index 5) reads CONFIG_LIST[13][5] = DENY and is refused, while starting Amap-Navigation
     * (index 6) reads ALLOW and passes. There is one row fewer than CODE_LIST has codes, so the
     * last code never acts as a blocking row.
     */
    private final INTER_TYPE[][] CONFIG_LIST = new INTER_TYPE[][]{
            // AI拍照笔记
            {DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 物体识别
            {OVERRIDE, DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 价格识别
            {OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 扫描开单
            {OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 图片翻译
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 录像
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, ALLOW, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY,
                    DENY, DENY, OVERRIDE},
            // 导航
            {ALLOW, ALLOW, ALLOW, ALLOW, ALLOW, ALLOW, DENY, ALLOW, ALLOW, ALLOW, ALLOW, ALLOW,
                    ALLOW, ALLOW, ALLOW, DENY, ALLOW, ALLOW, OVERRIDE, ALLOW, ALLOW},
            // 录音
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, DENY,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, ALLOW, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, OVERRIDE, OVERRIDE},
            // 会议
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, DENY,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, ALLOW, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, OVERRIDE, OVERRIDE},
            // 同声传译
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, OVERRIDE, OVERRIDE},
            // 提词器
            {DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY,
                    OVERRIDE, DENY, DENY, DENY, ALLOW, DENY, OVERRIDE, DENY},
            // 支付
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, DENY, ALLOW,
                    OVERRIDE, DENY, OVERRIDE},
            // 滑动笔记
            {DENY, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, DENY, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW,
                    OVERRIDE, OVERRIDE, OVERRIDE},
            // 电话
            {DENY, DENY, DENY, DENY, DENY, DENY, ALLOW, DENY, DENY, DENY, DENY, DENY, DENY, DENY, ALLOW,
                    DENY, DENY, ALLOW, DENY, ALLOW, DENY},
            // 拍照
            {DENY, DENY, DENY, DENY, DENY, DENY, ALLOW, DENY, DENY, DENY, DENY, DENY, DENY, ALLOW, DENY,
                    DENY, ALLOW, DENY, DENY, DENY, ALLOW},
            //视频直播
            {DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY,
                    OVERRIDE, DENY, DENY, DENY, DENY, DENY},
            // 生活服务
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, DENY, OVERRIDE, OVERRIDE, ALLOW, OVERRIDE, DENY, ALLOW, OVERRIDE,
                    DENY, ALLOW},
            // 屏幕录像
            {ALLOW, ALLOW, ALLOW, ALLOW, ALLOW, DENY, ALLOW, ALLOW, ALLOW, ALLOW, ALLOW, ALLOW,
                    ALLOW, ALLOW, DENY, DENY, ALLOW, DENY, DENY, DENY, OVERRIDE},
            // 文件传输
            {OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE, OVERRIDE,
                    OVERRIDE, OVERRIDE, DENY, OVERRIDE},
            // 直播聊天
            {DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY, DENY,
                    OVERRIDE, DENY, DENY, DENY, DENY, DENY},
    };

    /**
     * Returns true when the start is allowed, not when an interruption is denied.
     */
    private boolean processInterrupt(String name) {
        return canStartTask(name).canStart;
    }

    /**
     * Returns a fresh InteractionInfo on every call. An unknown or null name is refused outright
     * with the generic tip3 message, without looking at any running task.
     */
    public InteractionInfo canStartTask(String name) {
        InteractionInfo info = new InteractionInfo();
        // Defaults to allowed, so an empty task collection or one with no conflicting running task
        // lets the start through.
        info.canStart = true;
        int targetIndex = findIndex(name);
        if (targetIndex == -1) {
            info.canStart = false;
            info.recommandDesc = WowApp.getApplication().getString(R.string.runtime_task_tip3);
            return info;
        }

        info.targetTaskName = CODE_LIST[targetIndex];
        // The scan covers every task the task manager holds, including ones that are not running.
        // Those are only filtered out by isRunning in the condition below.
        Collection<DeviceTaskInfo> allTask =
                RuntimeContext.getInstance().getTaskManager().getAllTask();
        for (DeviceTaskInfo task : allTask) {
            // Tasks whose code is not in CODE_LIST or has no row in CONFIG_LIST (Audio) never block.
            int index = findIndex(task.code);
            // The bounds check comes before the array read so that a code without a row cannot
            // index past CONFIG_LIST. isRunning is tested last, so a DENY entry for a stopped task
            // does not block.
            if (index != -1 && index < CONFIG_LIST.length
                    && (CONFIG_LIST[index][targetIndex] == INTER_TYPE.DENY) && task.isRunning()) {
                // 禁止 返回禁止中断
                LogUtils.d(TAG, "interrupt task name  = " + name + " current task = " + task);
                // Sends a trace of the refused start, with the requested name and the blocking
                // task's string form, to the gateway log.
                JSONObject interruptJson = new JSONObject();
                interruptJson.put("interrupt_task", name);
                interruptJson.put("current_task", task.toString());
                GatewayLogUtils.sendTraceLog("canStartTask", interruptJson.toJSONString());
                info.canStart = false;
                // 正在进行的任务不可被中断
                info.comparedTaskName = CODE_LIST[index];
                // The message variant depends on the size of the whole task collection, not on how
                // many tasks are running. With two tasks held, one of them stopped, tip1 is still
                // chosen.
                if (allTask.size() > 1) {
                    info.recommandDesc =
                            CODE_NAME_LIST[index] + WowApp.getApplication().getString(R.string.runtime_task_tip1);
                } else {
                    info.recommandDesc =
                            CODE_NAME_LIST[index] + WowApp.getApplication().getString(R.string.runtime_task_tip2);
                }
                // Stops at the first blocking task in the collection's iteration order. Any other
                // conflicting tasks are not reported.
                break;
            }
        }
        return info;
    }

    /**
     * A linear, case-sensitive exact match over CODE_LIST that returns the first matching
     * position, or -1. TextUtils.equals accepts null, and because no entry is null a null name
     * yields -1.
     */
    public int findIndex(String name) {
        for (int i = 0; i < CODE_LIST.length; i++) {
            if (TextUtils.equals(CODE_LIST[i], name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns false when no agent name can be resolved from the command. Otherwise it returns
     * whether that agent's task may start now.
     */
    public boolean interruptAGUICommand(CommandInfo<String> command) {
        String name = RuntimeContext.getInstance().getAgentManager().getStartAgentNameByAGUI(command);
        if (name != null) {
            return processInterrupt(name);
        }

        return false;
    }

    /**
     * The same flow as interruptAGUICommand, for commands whose payload is a Byte and resolved
     * through the GMA lookup.
     */
    public boolean interruptGMACommand(CommandInfo<Byte> command) {
        String name = RuntimeContext.getInstance().getAgentManager().getStartAgentNameByGMA(command);
        if (name != null) {
            return processInterrupt(name);
        }

        return false;
    }

}
