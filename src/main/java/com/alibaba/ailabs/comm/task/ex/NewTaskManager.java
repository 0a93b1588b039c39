/*
 * Kills other apps' processes when a page or package comes up, and sends an init broadcast when
 * the web-app host is missing. killOthers is the main path: it skips ignored names, kills any
 * configured package group, then, unless the config is closed, scans running processes, protects
 * visible ones and the processes they depend on, and kills the rest on worker threads.
 * killByConfig is an older table-driven kill keyed by package name. recallWebApp records when the
 * web-app package is shown and sends the broadcast if its process is gone while the SmartApp home
 * is on screen.
 */
package com.alibaba.ailabs.comm.task.ex;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.comm.task.recordpool.TaskRecordPool;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;
import com.alibaba.ailabs.genie.utils.taskpool.GenieThreadManager;
import com.alibaba.wow.baseutil.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewTaskManager {
    private static final String TAG = "NewTaskManager";

    //执行策略常量
    public static int killPolicy = 1;
    @Deprecated //已弃用
    public static int legacyPolicy = 2;
    /**
     * These policy and mode values are public and not final, so any code can change them and with
     * that what killByConfig treats as a kill entry.
     */
    public static String appMode = "app";

    private static final String AROME_PACKAGE = "com.alipay.arome.app";
    private static final String SMARTAPP_PACKAGE = "com.alibaba.ailabs.genie.smartapp";
    private static final String ADULT_HOME_ACTIVITY = "com.alibaba.ailabs.genie.launcher.adult.AdultHomeActivity";
    private static final String CHILDREN_HOME_ACTIVITY = "com.alibaba.ailabs.genie.childrenmodel.home.view.ChildrenHomeActivity";

    /**
     * killOthers returns at once when its argument equals this activity name.
     */
    private static final String LOAD_ACTIVITY = "com.alibaba.ailabs.genie.router.view.LoadActivity";

    /**
     * For every CfgBean name equal to currentPackageName, runs each ExecuteBean whose mode is
     * appMode and whose policy is killPolicy, killing each listed package synchronously on the
     * calling thread. Example: a cfg list ["a"] with an entry of mode "app", policy 1 and list
     * ["b","c"]; with currentPackageName "a", b and then c are killed. pageName is not used, and
     * currentPackageName must be non-null because equals is called on it.
     */
    @Deprecated
    public static void killByConfig(Context context, String pageName, String currentPackageName, NewTaskConfig newTaskConfig) {
        //配置为null,默认不启用
        if (newTaskConfig == null) {
            return;
        }

        //完全开关关闭
        if (!newTaskConfig.getEnabled()) {
            return;
        }

        if (newTaskConfig.getCfgList() != null && newTaskConfig.getCfgList().size() != 0) {
            new StringBuilder().append("mode=").append(newTaskConfig.getCfgList().get(0).getMode());

            for (NewTaskConfig.CfgBean cfgBean : newTaskConfig.getCfgList()) {
                for (String configPageName : cfgBean.getList()) {

                    new StringBuilder().append(" pageName=").append(configPageName)
                            .append(" currentPackageName=").append(currentPackageName);

                    if (currentPackageName.equals(configPageName)) {
                        List<NewTaskConfig.CfgBean.ExecuteBean> executeBeanList = cfgBean.getExecuteList();

                        new StringBuilder().append(" executeBeanList=").append(executeBeanList);

                        for (NewTaskConfig.CfgBean.ExecuteBean executeBean : executeBeanList) {
                            String mode = executeBean.getMode();
                            int policy = executeBean.getPolicy();

                            new StringBuilder().append(" mode=").append(mode)
                                    .append(" policy=").append(policy);

                            if (appMode.equals(mode) && policy == killPolicy) {
                                List<String> packageNameList = executeBean.getList();
                                new StringBuilder().append(" packageNameList=").append(packageNameList);
                                for (String packageName : packageNameList) {
                                    new StringBuilder().append(" killProcessByPackagename=").append(packageName);
                                    ProcessUtil.killProcessByPackagename(context, packageName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * infos[1] is read only when infos[0] is the SmartApp package, so a one-element array is
     * enough in every other case.
     */
    private static boolean isSmartAppHome(@NonNull String[] infos) {
        return SMARTAPP_PACKAGE.equals(infos[0]) &&
                (ADULT_HOME_ACTIVITY.equals(infos[1]) || CHILDREN_HOME_ACTIVITY.equals(infos[1]));
    }

    static void killPid(int pid) {
        forceKill(pid);
    }

    /**
     * Runs the shell kill with signal 9 as a separate process and waits for it to end. A nonzero
     * exit is only printed, and exec or interrupt errors are printed too, so callers get no sign
     * of failure.
     */
    private static void forceKill(int pid) {
        String command = "kill -9 "
                + pid
                + "\n";
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(command);
            int exitValue = process.waitFor();
            if (exitValue != 0) {
                System.err.println("exit value = " + process.exitValue());
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            System.err.println(e);
        }
    }

    /**
     * Order matters: ignored names and LOAD_ACTIVITY return first, and the package-group kill runs
     * before the closed check, so groups are killed even when closed is true; only then does the
     * general scan run. A null config skips every config-based step and goes straight to the scan.
     */
    public static void killOthers(@NonNull String packageName, final Context context, final ImportanceConfig config) {
        Log.w("QUICK", "list importance！！");
        if (config != null &&
                config.getIgnoredPackages() != null &&
                config.getIgnoredPackages().contains(packageName)) {
            Log.e("QUICK", "skip : " + packageName);
            return;
        }

        if (LOAD_ACTIVITY.equals(packageName)) {
            Log.e("QUICK", "skip : " + packageName);
            return;
        }

        if (config != null &&
                config.getPackageGroups() != null &&
                config.getPackageGroups().containsKey(packageName)) {
            //kill package group
            for (final String pkg : config.getPackageGroups().get(packageName)) {
                GenieThreadManager.submit(new Runnable() {
                    @Override
                    public void run() {
                        ProcessUtil.killProcessByPackagename(context, pkg);
                    }
                });
            }
        }

        if (config != null && config.getClosed()) {
            Log.w("QUICK", "isClose");
            return;
        }

        // 获得当前运行的app
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();
        Set<Integer> protectionPids = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> killItemList = new ArrayList<>();

        // The calling process is always protected, so this method never kills its own process.
        int currentPid = android.os.Process.myPid();
        for (final ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcessInfos) {
            if (currentPid == runningProcessInfo.pid) {
                protectionPids.add(currentPid);
            } else {
                //跳过无名进程和系统进程
                if (StringUtils.isEmpty(runningProcessInfo.processName) ||
                        runningProcessInfo.processName.startsWith("com.android") ||
                        runningProcessInfo.processName.startsWith("android")) {
                } else if (runningProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // Lower importance numbers mean more important, so foreground and visible
                    // processes are kept and become protectors for the processes that serve them.
                    protectionPids.add(runningProcessInfo.pid);
                } else if (protectionPids.contains(runningProcessInfo.importanceReasonPid)) {
                    // A process whose importanceReasonPid is already protected is kept too, but
                    // this catches only protectors seen earlier in the list; unnamed and
                    // android-prefixed processes fall through every branch and are neither kept
                    // nor killed.
                    protectionPids.add(runningProcessInfo.pid);
                } else {
                    killItemList.add(runningProcessInfo);
                }
            }
        }


        // This second pass checks dependencies again against the complete protected set. Example:
        // pid 300 has importanceReasonPid 200 and comes before visible pid 200 in the list; the
        // first pass queued 300, but here 200 is protected, so 300 is skipped.
        for (final ActivityManager.RunningAppProcessInfo runningProcessInfo : killItemList) {
            //优先级分组策略
            if (protectionPids.contains(runningProcessInfo.importanceReasonPid)) {
                continue;
            }

            // Candidates at IMPORTANCE_BACKGROUND and white-listed process names are left alone;
            // only the remaining candidates are logged and killed.
            if (runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                // ignore IMPORTANCE_BACKGROUND
            } else if (config != null
                    && config.getWhitePackages() != null
                    && config.getWhitePackages().contains(runningProcessInfo.processName)) {
                Log.e("QUICK", "white package:" + runningProcessInfo.processName);
            } else {
                Log.e("QUICK", "PID "
                        + runningProcessInfo.pid
                        + " "
                        + runningProcessInfo.processName
                        + " importance "
                        + runningProcessInfo.importance
                        + " code "
                        + runningProcessInfo.importanceReasonCode
                        + " pid "
                        + runningProcessInfo.importanceReasonPid
                );

                GenieThreadManager.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A colon in the process name marks a sub-process, which is killed by pid
                        // alone; otherwise the name is taken as a package name and the whole
                        // package is killed.
                        if (runningProcessInfo.processName.contains(":")) {
                            killPid(runningProcessInfo.pid);
                        } else {
                            ProcessUtil.killProcessByPackagename(context, runningProcessInfo.processName);
                        }
                    }
                });
            }
        }

    }


    /**
     * infos is read as a package name followed by an activity name. Nothing happens when config is
     * null or not enabled.
     */
    public static void recallWebApp(String[] infos, Context context, ImportanceConfig config) {
        if (config == null || !config.getEnabled()) {
            return;
        }

        if (AROME_PACKAGE.equals(infos[0])) {
            //new pool
            TaskRecordPool.getInstance(context).addRecord(infos[0], System.currentTimeMillis());
            Log.w("QUICK", "pool update now");
        }

        //保障容错：SmartApp首页&pool状态查询场景
        if (isSmartAppHome(infos) && TaskRecordPool.getInstance(context).hasRecord(AROME_PACKAGE, System.currentTimeMillis())) {
            Log.w("QUICK", "pool cache");
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();
            // If the web-app package still has a running process, no broadcast is sent.
            for (final ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcessInfos) {
                if (AROME_PACKAGE.equals(runningProcessInfo.processName)) {
                    return;
                }
            }

            Log.e("QUICK", "reCallWebApp");

            // Reached only on the SmartApp home, with a pool record present and no running web-app
            // process.
            Utils.sendInitBroadcast(context);
        }
    }
}
