/*
 * Routes commands to agents: init loads every configured agent, builds namespace-to-name lookups
 * for AGUI and GMA commands and starts agents marked needLaunch. Each process method finds the
 * running agent for a command or, when the config allows, creates it, records it as running, calls
 * onStart and then delivers the command. Agents leave the running map through AgentApp.finish,
 * onTaskExit or resetData.
 */
package com.alibaba.wow.agentRuntime.runtime;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class AgentManager {
    private static final String TAG = "AgentRunTime_AgentManager";

    /**
     * When two configs share an AGUI namespace, the one put last during init wins; the GMA map
     * follows the same rule.
     */
    private HashMap<String, String> mAGUIConfig;
    private HashMap<String, AgentConfigData> mAgentConfig;
    private HashMap<Byte, String> mGMAConfig;

    /**
     * A ConcurrentHashMap, so resetData can iterate it while each finish removes its own entry.
     */
    private ConcurrentHashMap<String, AgentApp> mRunningApps;

    public AgentManager() {
        mRunningApps = new ConcurrentHashMap<>();
        mGMAConfig = new HashMap<>();
        mAGUIConfig = new HashMap<>();
        mAgentConfig = new HashMap<>();
    }

    /**
     * Any failure, whether a null config, an unknown class, no public no-arg constructor or a
     * wrong type, is printed and yields null, and callers then skip onStart and delivery.
     */
    private AgentApp createAgent(AgentConfigData config, String agentName) {
        Class cs;
        AgentApp app = null;
        try {
            cs = Class.forName(config.getAgentApp());
            Constructor constructor = cs.getConstructor();
            app = (AgentApp) constructor.newInstance();
            app.setAgentName(agentName);
            app.initContext(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    private AgentApp getAppByName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return mRunningApps.get(appName);
    }

    /**
     * Reads the target agent name from the domain field of the JSON data; returns true for every
     * AliGenie.APP/Action command, even when no agent is found or created, so processAGUICommand
     * does no namespace routing for it.
     */
    private boolean isAppAction(CommandInfo<String> command) throws JSONException {
        boolean isProcessed = false;
        if (TextUtils.equals("AliGenie.APP", command.namespace) && TextUtils.equals("Action", command.command)) {
            isProcessed = true;
            JSONObject data = JSON.parseObject(command.data);
            String name = data.getString("domain");
            AgentApp app = getAppByName(name);
            if (app != null) {
                app.onAGUICommand(command);
            } else {
                AgentConfigData config = mAgentConfig.get(name);
                app = createAgent(config, name);
                if (null != app) {
                    mRunningApps.put(name, app);
                    app.onStart();
                    app.onAGUICommand(command);
                }

            }
        }
        return isProcessed;
    }

    private boolean isRunning(String appName) {
        return mRunningApps.get(appName) != null;
    }

    /**
     * Here onStart runs before the agent enters the running map, the reverse of the on-demand
     * paths.
     */
    private void launchAgentApp() {
        mAgentConfig.forEach((key, value) -> {
            boolean needLaunch = value.isNeedLaunch();
            if (needLaunch) {
                AgentApp app = createAgent(value, key);
                if (null != app) {
                    app.onStart();
                    mRunningApps.put(key, app);
                }
            }
        });
    }

    /**
     * 收到task命令（namespace 0x0F, command 0x01）时，直接启动"code"对应的agent处理
     */
    private void processTaskCommand(CommandInfo<Byte> command) {
        if (command.namespace == (byte) 0x0F && command.command == (byte) 0x01) {
            JSONObject data = JSON.parseObject(command.data);
            // A running agent gets the command directly; otherwise it is created and started
            // first.
            String code = data.getString("code");
            AgentApp app = getAppByName(code);
            AgentConfigData config = mAgentConfig.get(code);
            // 配置文件指定可以直接处理task命令才可以
            if (config != null && config.isProcessTaskCmd()) {
                if (app != null) {
                    app.onGMACommand(command);
                } else {
                    app = createAgent(config, code);
                    if (null != app) {
                        mRunningApps.put(code, app);
                        app.onStart();
                        app.onGMACommand(command);
                    }
                }
            }
        }
    }

    public void destroyAgentApp(String name) {
        mRunningApps.remove(name);
    }

    public String getStartAgentNameByAGUI(CommandInfo<String> command) {
        return mAGUIConfig.get(command.namespace);
    }

    /**
     * Returns a name only when the namespace maps to an agent and the command byte equals that
     * agent's enter command; otherwise null.
     */
    public String getStartAgentNameByGMA(CommandInfo<Byte> command) {
        String appName = mGMAConfig.get(command.namespace);
        if (appName != null) {
            AgentConfigData agent = mAgentConfig.get(appName);
            if (agent != null && agent.getEnterCommand() == command.command) {
                return appName;
            }
        }
        return null;
    }

    /**
     * Until init runs, the lookup maps are empty and every command is dropped.
     */
    public void init() {
        mAgentConfig.clear();
        ParserManifestHelp.parserManifest(mAgentConfig);
        mAGUIConfig.clear();
        mGMAConfig.clear();
        mAgentConfig.forEach((appName, config) -> {
            mAGUIConfig.put(config.getAguiNamespace(), appName);
            mGMAConfig.put(config.getGmaNamespace(), appName);
        });
        launchAgentApp();
    }

    public void onTaskExit(String agentName) {
        LogUtils.w(TAG, "onTaskExit kill agent by Runtime name = " + agentName);
        AgentApp app = getAppByName(agentName);
        AgentConfigData config = mAgentConfig.get(agentName);
        if (app != null) {
            app.onTaskExit();
            // Agents configured with needLaunch are only notified; all others are also finished
            // and removed.
            if (config == null || !config.isNeedLaunch()) {
                app.finish();
            }
        }
    }

    /**
     * Order: the AliGenie.APP/Action case first, then the running agent for the namespace, then
     * creation when a config exists whose aguiNamespace equals the command's.
     */
    public void processAGUICommand(CommandInfo<String> command) throws JSONException {
        // 特殊处理AliGenie.App的Action command
        if (isAppAction(command)) {
            LogUtils.d(TAG, "processAGUICommand is AliGenie.App/Action command");
            return;
        }
        String appName = mAGUIConfig.get(command.namespace);
        AgentApp app = getAppByName(appName);
        if (app != null) {
            LogUtils.d(TAG, "dispatchAGUICommand appName = " + appName + "command = " + command);
            app.onAGUICommand(command);
        } else {
            AgentConfigData config = mAgentConfig.get(appName);
            LogUtils.d(TAG, "processAGUICommand appName = " + appName + " agentConfig = " + config + " namespace = " + command.namespace);
            if (config != null && TextUtils.equals(config.getAguiNamespace(), command.namespace)) {
                app = createAgent(config, appName);
                if (null != app) {
                    mRunningApps.put(appName, app);
                    app.onStart();
                    app.onAGUICommand(command);
                }
            }
        }
    }

    public void processGmaCommand(CommandInfo<Byte> command) {
        // The task-command check does not stop the namespace routing below, so a task command also
        // goes through the normal GMA lookup.
        this.processTaskCommand(command);
        String appName = mGMAConfig.get(command.namespace);
        AgentApp app = getAppByName(appName);
        if (app != null) {
            LogUtils.d(TAG, "processGmaCommand appName = " + appName + " AgentApp = " + app.getClass().getSimpleName()
                    + " namespace = " + command.namespace);
            app.onGMACommand(command);
        } else {
            AgentConfigData config = mAgentConfig.get(appName);
            LogUtils.d(TAG, "processGmaCommand appName = " + appName + " agentConfig = " + config + " namespace = " + command.namespace);
            if (config != null) {
                // 如果needStartAnyCmd配置项设置为true，则接收到这个namespace对应的GMA命令后，自动启动agent执行命令
                if (command.command == config.getEnterCommand() || config.isNeedStartAnyCmd()) {
                    app = createAgent(config, appName);
                    if (null != app) {
                        mRunningApps.put(appName, app);
                        app.onStart();
                        app.onGMACommand(command);
                    }
                }
            }
        }
    }

    public void resetData() {
        LogUtils.e(TAG, "agent manager reset all data");
        // finish removes each agent during this loop; the clear afterwards empties whatever
        // remains before the relaunch.
        for (AgentApp app : mRunningApps.values()) {
            if (app != null) {
                app.finish();
            }
        }
        mRunningApps.clear();
        launchAgentApp();
    }
}
