/*
 * Tracks the foreground page and turns its changes into scene and task notifications.
 * onActivityChange splits a "package/page" string, lets NewTaskManager act on it and asks the
 * SceneDetector to reclassify the shared SceneInfo. It then overlays screen-saver and screen-off
 * scene types and compares the result with the previous values to form a change flag: bit 2 for
 * scene type, bit 1 for task type. checkScene sends that flag to plain listeners and scene
 * subscribers. For task changes, it also notifies subscribers of the displaced task types, kills
 * their packages and fires their ExecuteInfo. Package changes go separately to PackageRemote
 * clients through updatePackage.
 */
package com.alibaba.ailabs.comm.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.task.client.PackageRemote;
import com.alibaba.ailabs.comm.task.client.SceneLocal;
import com.alibaba.ailabs.comm.task.client.SceneRemote;
import com.alibaba.ailabs.comm.task.ex.ImportanceConfig;
import com.alibaba.ailabs.comm.task.ex.NewTaskManager;
import com.alibaba.ailabs.comm.task.listener.IGetPkgInfo;
import com.alibaba.ailabs.comm.task.listener.IScene;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 场景执行器
 */

public class SceneExecutor implements IScene {

    public static final String TAG = "SceneExecutor";

    private final SceneDetector detector;
    private final SceneInfo sceneInfo;
    private ImportanceConfig importanceConfig;
    private long lastScreenEventTime;
    /**
     * Plain listeners are told of every change flag in checkScene, whatever the enable switches.
     * The list allows duplicates, so a listener added twice is called twice.
     */
    private List<IScene> scenes;
    private IScene sceneListener;

    /**
     * Packages skipped when a displaced task type's packages are killed. reset clears this set
     * together with executeInfos but leaves detector rules and clients.
     */
    private final Set<String> killWhitelist;
    /**
     * Keyed by client id in insertion order, so notifications follow registration order.
     * Re-registering an id removes and reinserts it, moving it to the end.
     */
    private final Map<String, SceneRemote> sceneRemotes;
    private final Set<SceneLocal> sceneLocals;
    private final Map<String, PackageRemote> packageRemotes;
    private Context context;
    private IGetPkgInfo pkgInfoGetter;
    /**
     * Holds at most one action per task type. It runs when that type is displaced, after that
     * type's clients and packages are handled.
     */
    private final Map<Integer, ExecuteInfo> executeInfos;
    private final String selfPackageName;
    private boolean taskEnabled = false;
    /**
     * Both switches start off. While both are off, onActivityChange stops right after the
     * NewTaskManager calls and does no detection or package tracking.
     */
    private boolean sceneEnabled = false;
    /**
     * screenOff mirrors !Utils.isScreenOn. screenOn is set by onScreenStatusChanged and, on
     * recheck, from Utils.isScreensaverRunning.
     */
    private boolean screenOff = false;
    /**
     * While true, every detection in onActivityChange replaces the detected scene type with
     * "screen_saver".
     */
    private boolean screenOn = false;

    /**
     * 当前包信息
     */
    private PackageInfo currentPackage = new PackageInfo();

    /**
     * Scratch object filled by updatePackage and swapped with currentPackage on a change, so after
     * the swap it holds the previous package until refilled.
     */
    private PackageInfo pendingPackage = new PackageInfo();

    public SceneExecutor(Context context) {
        // The application context is kept so the executor holds no Activity. The initial "normal"
        // and 0 are what the first detection is compared against.
        this.context = context.getApplicationContext();
        this.detector = new SceneDetector();
        this.sceneInfo = new SceneInfo();
        this.scenes = new ArrayList<>();
        this.killWhitelist = new HashSet<String>();
        this.executeInfos = new HashMap<>();
        this.sceneRemotes = new LinkedHashMap<String, SceneRemote>();
        this.sceneLocals = new HashSet<SceneLocal>();
        this.packageRemotes = new LinkedHashMap<String, PackageRemote>();
        this.selfPackageName = context.getPackageName();
        this.sceneInfo.setSceneType("normal");
        this.sceneInfo.setTaskType(0);
    }

    /**
     * A missing getter, a thrown exception or a null answer all fall back to the real package
     * name.
     */
    private String resolveVirtualPackage(String pageName, String realPackage) {
        String virtualPackage = null;
        try {
            if (pkgInfoGetter != null) {
                virtualPackage = pkgInfoGetter.onGetVirtualPackageName(pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (virtualPackage == null) {
            virtualPackage = realPackage;
        }
        return virtualPackage;
    }


    /**
     * Only clients whose flag has bit 2 hear scene changes; remote clients also get 2 as the kind
     * of notification.
     */
    private void notifySceneChange(String sceneType, int taskType, int changeFlag, String pageInfo) {
        Log.e(TAG, "notifySceneChange " +
                " sceneType = " + sceneType +
                ",taskType = " + taskType +
                ",flag = " + changeFlag);
        if (!sceneRemotes.isEmpty()) {
            for (SceneRemote client : sceneRemotes.values()) {
                if ((client.getFlag() & 2) != 0) {
                    Log.e(TAG, "scene remote client = " + client.toString());
                    client.invokeScene(sceneType, taskType, changeFlag, 2, pageInfo);
                }
            }
        }
        if (!sceneLocals.isEmpty()) {
            for (SceneLocal client : sceneLocals) {
                if ((client.getFlag() & 2) != 0) {
                    Log.e(TAG, "scene local client = " + client.toString());
                    client.checkScene(sceneType, taskType, changeFlag, pageInfo);
                }
            }
        }
    }

    /**
     * killTaskType is the task type being displaced, not the new one. Only clients registered for
     * it with bit 1 in their flag are told, every package the detector maps to it is killed unless
     * whitelisted, and its ExecuteInfo runs last. For example, switching to type 2 calls this for
     * 3 and then for 1, so a client registered with task type 3 and flag 1 is notified and type-3
     * packages are killed.
     */
    private void notifyTaskChange(String sceneType, int taskType, int changeFlag, int killTaskType, String pageInfo) {
        Log.e(TAG, "notifyTaskChange " +
                " sceneType = " + sceneType +
                ",taskType = " + taskType +
                ",flag = " + changeFlag +
                ",killTaskType = " + killTaskType);
        if (!sceneRemotes.isEmpty()) {
            for (SceneRemote client : sceneRemotes.values()) {
                if ((client.getFlag() & 1) != 0
                        && client.getTaskType() == killTaskType) {
                    Log.e(TAG, "task remote client = " + client.toString());
                    client.invokeScene(sceneType, taskType, changeFlag, 1, pageInfo);
                }
            }
        }
        if (!sceneLocals.isEmpty()) {
            for (SceneLocal client : sceneLocals) {
                if ((client.getFlag() & 1) != 0
                        && killTaskType == client.getTaskType()) {
                    Log.e(TAG, "task local client = " + client.toString());
                    client.checkScene(sceneType, taskType, changeFlag, pageInfo);
                }
            }
        }
        Map<String, Integer> packageScenes = detector.getPackageScenes();
        for (Map.Entry<String, Integer> entry : packageScenes.entrySet()) {
            final String packageName = entry.getKey();
            int taskType2 = entry.getValue();
            if (taskType2 == killTaskType) {
                if (isKillAllowed(packageName)) {
                    Log.e(TAG, "task kill packageName = " + packageName);
                    ProcessUtil.killProcessByPackagename(context, packageName);
                } else {
                    Log.e(TAG, "task forbidden kill packageName = " + packageName);
                }
            }
        }
        ExecuteInfo info = executeInfos.get(killTaskType);
        if (info != null) {
            info.execute(context);
        }
    }

    /**
     * Index loop over the live list; null entries are skipped.
     */
    private void notifyScenes(String sceneType, int taskType, int changeFlag, String pageInfo) {
        List<IScene> _scenes = getScenes();
        if (_scenes == null) {
            return;
        }
        for (int i = 0; i < _scenes.size(); i++) {
            IScene scene = _scenes.get(i);
            if (scene != null) {
                scene.checkScene(sceneType, taskType, changeFlag, pageInfo);
            }
        }
    }


    /**
     * A non-empty third argument becomes the virtual package name. Otherwise only this app's own
     * pages ask the getter, and any other app is its own virtual package.
     */
    private void updatePackage(String realPackage, String pageName, String packageName, String appId) {
        pendingPackage.realPackageName = realPackage;
        if (!TextUtils.isEmpty(packageName)) {
            pendingPackage.virtualPackageName = packageName;
        } else {
            if (TextUtils.equals(realPackage, selfPackageName)) {
                pendingPackage.virtualPackageName = resolveVirtualPackage(pageName, realPackage);
            } else {
                pendingPackage.virtualPackageName = realPackage;
            }
        }
        // PackageRemote clients hear only about changes that PackageInfo.differsFrom accepts.
        if (currentPackage.differsFrom(pendingPackage)) {

            PackageInfo temp = currentPackage;
            currentPackage = pendingPackage;
            pendingPackage = temp;

            notifyPackageChange(currentPackage);
        }
    }

    public boolean addSceneListener(IScene scene) {
        return scenes.add(scene);
    }

    public boolean removeScene(IScene scene) {
        return scenes.remove(scene);
    }

    public SceneDetector getDetector() {
        return detector;
    }

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }


    public List<IScene> getScenes() {
        return scenes;
    }

    @Deprecated
    public void addScene(IScene scene) {
        scenes.add(scene);
    }

    public boolean isSceneEnabled() {
        return sceneEnabled;
    }

    public void setSceneEnabled(boolean enable) {
        this.sceneEnabled = enable;
    }

    public boolean isTaskEnabled() {
        return taskEnabled;
    }

    public boolean isKillAllowed(String packageName) {
        return !killWhitelist.contains(packageName);
    }

    public void reset() {
        killWhitelist.clear();
        executeInfos.clear();
    }

    public void setTaskEnabled(boolean enable) {
        this.taskEnabled = enable;
    }


    public ImportanceConfig getImportanceConfig() {
        return importanceConfig;
    }

    public void setImportanceConfig(ImportanceConfig importanceConfig) {
        this.importanceConfig = importanceConfig;
    }

    public void setPkgInfoGetter(IGetPkgInfo pkgInfoGetter) {
        this.pkgInfoGetter = pkgInfoGetter;
    }

    /**
     * A null listener is ignored.
     */
    public void addLocalClient(int taskType, int flag, IScene listener) {
        if (listener == null) {
            return;
        }
        SceneLocal client = new SceneLocal(taskType, flag, listener);
        sceneLocals.add(client);
        Log.e(TAG, "add local client  = " + client.toString());
    }

    /**
     * Removes every local client that matches all three arguments, not just the first.
     */
    public void removeLocalClient(int taskType, int flag, IScene listener) {
        Iterator<SceneLocal> iterator = sceneLocals.iterator();
        while (iterator.hasNext()) {
            SceneLocal client = iterator.next();
            if (client.matches(taskType, flag, listener)) {
                iterator.remove();
                Log.e(TAG, "remove local client  = " + client.toString());
            }
        }
    }

    public void putExecuteInfo(int taskType, ExecuteInfo info) {
        executeInfos.put(taskType, info);
    }

    public void addKillWhitelist(List<String> whitelist) {
        if (whitelist == null) {
            return;
        }
        for (String packageName : whitelist) {
            if (!TextUtils.isEmpty(packageName)) {
                killWhitelist.add(packageName);
            }
        }
    }

    /**
     * An existing client with the same id is unlinked from binder death first; the new one is
     * linked before it is stored.
     */
    public void startPackage(PackageRemote client) {
        String clientId = client.getClientId();
        PackageRemote prevClient = packageRemotes.remove(clientId);
        if (prevClient != null) {
            prevClient.unlinkToDeath();
            Log.e(TAG, "stop package prevClient = " + prevClient.toString());
        }
        client.linkToDeath();
        packageRemotes.put(clientId, client);
        Log.e(TAG, "start package client = " + client.toString());
    }

    public void startClient(final SceneRemote client) {
        String clientId = client.getClientId();
        SceneRemote prevClient = sceneRemotes.remove(clientId);
        if (prevClient != null) {
            prevClient.unlinkToDeath();
            Log.e(TAG, "stop prevClient = " + prevClient.toString());
        }
        client.linkToDeath();
        sceneRemotes.put(clientId, client);
        Log.e(TAG, "start client = " + client.toString());
    }

    /**
     * A death report for a client whose binder is still alive is ignored, leaving that client
     * registered; an unknown id does nothing.
     */
    public void stopPackage(String clientId, boolean isDied) {
        PackageRemote client = packageRemotes.get(clientId);
        if (client != null) {
            if (isDied && client.isBinderAlive()) {
                Log.e(TAG, "stop package fail isDied = " + isDied + ", client  = " + client.toString());
                return;
            }
            packageRemotes.remove(clientId);
            client.unlinkToDeath();
            Log.e(TAG, "stop package isDied = " + isDied + ", client  = " + client.toString());
        }
    }

    /**
     * Same rules as stopPackage, applied to scene clients.
     */
    public void stopClient(String clientId, boolean isDied) {
        SceneRemote client = sceneRemotes.get(clientId);
        if (client != null) {
            if (isDied && client.isBinderAlive()) {
                Log.e(TAG, "stop fail isDied = " + isDied + ", client  = " + client.toString());
                return;
            }
            sceneRemotes.remove(clientId);
            client.unlinkToDeath();
            Log.e(TAG, "stop isDied = " + isDied + ", client  = " + client.toString());
        }
    }

    public void clearScenes() {
        scenes.clear();
    }


    /**
     * The reported state goes straight into screenOn and starts a 10-second window during which
     * onActivityChange keeps it instead of querying the screensaver state.
     */
    public void onScreenStatusChanged(String pageInfo, boolean onoff) {
        Log.e(TAG, "screen status = " + onoff + ", prev screen status = " + this.screenOn);
        screenOn = onoff;
        lastScreenEventTime = SystemClock.elapsedRealtime();
        onActivityChange(pageInfo, false, false);
    }


    @Override
    public boolean checkScene(String sceneType, int taskType, int changeFlag, String pageInfo) {
        new StringBuilder("sceneType=")
                .append(sceneType).append(" taskType=").append(taskType).append(" pageInfo=").append(pageInfo);
        notifyScenes(sceneType, taskType, changeFlag, pageInfo);
        new StringBuilder("isEnableScene=")
                .append(isSceneEnabled())
                .append(" isEnableTask=")
                .append(isTaskEnabled());
        // Scene subscribers hear only scene-type changes, and only while scene handling is
        // enabled.
        if (isSceneEnabled() && (changeFlag & 2) != 0) {
            notifySceneChange(sceneType, taskType, changeFlag, pageInfo);
        }
        // Task handling needs task switching enabled and a task-type change; the method returns
        // true on every path.
        if (!isTaskEnabled() || (changeFlag & 1) == 0) {
            return true;
        }

        // Each new task type displaces the others: 1 and 4 displace 3 then 2, 2 displaces 3 then
        // 1, and 3 displaces 1 then 2. Any other type, 0 included, displaces nothing.
        switch (taskType) {
            case 1:
                break;
            case 2:
                notifyTaskChange(sceneType, taskType, changeFlag, 3, pageInfo);
                notifyTaskChange(sceneType, taskType, changeFlag, 1, pageInfo);
                return true;
            case 3:
                notifyTaskChange(sceneType, taskType, changeFlag, 1, pageInfo);
                notifyTaskChange(sceneType, taskType, changeFlag, 2, pageInfo);
                return true;
            case 4:
                break;
            default:
                return true;
        }
        notifyTaskChange(sceneType, taskType, changeFlag, 3, pageInfo);
        notifyTaskChange(sceneType, taskType, changeFlag, 2, pageInfo);
        return true;
    }

    public void parseTasks(String data, boolean dataIsName) {
        TaskParser.parseConfigSource(context, this, data, dataIsName);
    }

    /**
     * Displaces types 1 and 3 with a change flag of 0 and the top activity as page info, whatever
     * the current task type is.
     */
    public void executeMediaExit() {
        String pageInfo = Utils.getTopActivityName(context);
        notifyTaskChange(sceneInfo.getSceneType(), sceneInfo.getTaskType(), 0, 1, pageInfo);
        notifyTaskChange(sceneInfo.getSceneType(), sceneInfo.getTaskType(), 0, 3, pageInfo);
        Log.e(TAG, "execute all media exit");
    }

    public void notifyPackageChange(PackageInfo pkg) {
        Log.e(TAG, "notifyChangePackage: " + pkg.toString());
        if (!packageRemotes.isEmpty()) {
            for (PackageRemote remote : packageRemotes.values()) {
                Log.e(TAG, "notifyChangePackage: " + remote.toString());
                remote.onPackageInfo(pkg);
            }
        }
    }

    public void onActivityChange(String pageInfo, boolean isScreenChanged, boolean isScreenSaverChanged) {
        new StringBuilder("onActivityChange pageInfo=")
                .append(pageInfo)
                .append(" isScreenChanged=")
                .append(isScreenChanged)
                .append(" isScreenSaverChanged=")
                .append(isScreenSaverChanged);
        if (pageInfo == null) {
            return;
        }
        // pageInfo has the form "package/page". For "a.b/.Main" the package is "a.b" and the page
        // ".Main"; any further segments are ignored, and input with fewer than two parts returns.
        String[] packageInfo = pageInfo.split("/");
        if (packageInfo.length < 2 || packageInfo[0] == null || packageInfo[1] == null) {
            return;
        }
        // These run for every well-formed page, before the enable switches are checked.
        NewTaskManager.killOthers(packageInfo[1], context, importanceConfig);
        NewTaskManager.recallWebApp(packageInfo, context, importanceConfig);
        if (!isSceneEnabled() && !isTaskEnabled()) {
            return;
        }
        // Captured before the detector overwrites the shared sceneInfo, so the change flag can be
        // computed below.
        String prevSceneType = sceneInfo.getSceneType();
        int prevTaskType = sceneInfo.getTaskType();
        boolean isSelfApp = TextUtils.equals(selfPackageName, packageInfo[0]);
        detector.onSceneDetected(sceneInfo, isSelfApp, packageInfo[0], packageInfo[1]);

        // With the screensaver flag set and no explicit change, a page change more than 10000 ms
        // after the last screen event forces a recheck. For example, an event at 50000 ms and a
        // page at 61000 ms gives 61000 > 60000, so the screensaver state is queried again.
        if (screenOn && !isScreenChanged) {
            isScreenChanged = SystemClock.elapsedRealtime() > lastScreenEventTime + 10000;
        }
        if (isScreenChanged) {
            boolean prevScreenStatus = this.screenOn;
            this.screenOn = Utils.isScreensaverRunning(context);
            Log.e(TAG, "screen status = " + screenOn + ", prev screen status = " + prevScreenStatus + ",isScreenSaverChanged  = " + isScreenSaverChanged);
        }
        if (screenOn) {
            sceneInfo.setSceneType("screen_saver");
        }

        // Screen state is queried only when a change is signalled or the screen was last seen off.
        // screen_off is applied after screen_saver, so it wins when both hold.
        if (screenOff || isScreenChanged) {
            boolean curScreenOn = Utils.isScreenOn(context);
            boolean prevScreenOff = screenOff;
            this.screenOff = !curScreenOn;
            if (screenOff) {
                sceneInfo.setSceneType("screen_off");
            }
            Log.e(TAG, "screen status = " + curScreenOn + ", prev screen status = " + prevScreenOff + ",isScreenChanged  = " + isScreenChanged);
        }
        Log.e(TAG, "onActivityChange,prevTaskType = " + prevTaskType +
                ",taskType = " + sceneInfo.getTaskType() +
                ",prevSceneType = " + prevSceneType +
                ",sceneType = " + sceneInfo.getSceneType() +
                ",packageName = " + packageInfo[0] +
                ",pageName = " + packageInfo[1]
        );
        // Bit 2 marks a scene-type change and bit 1 a task-type change. For example, normal to
        // screen_saver with the same task type gives 2, so checkScene notifies scene subscribers
        // but does no task handling.
        int changeFlag = 0;
        if (!TextUtils.equals(prevSceneType, sceneInfo.getSceneType())) {
            changeFlag |= 2;
        }
        if (prevTaskType != sceneInfo.getTaskType()) {
            changeFlag |= 1;
        }
        if (changeFlag != 0) {
            checkScene(sceneInfo.getSceneType(), sceneInfo.getTaskType(), changeFlag, pageInfo);
        }
        // Package tracking runs even when nothing changed, with no virtual override, so it falls
        // back to the getter or the real package.
        updatePackage(packageInfo[0], packageInfo[1], null, null);
    }


    public void onParseData(String data) {
        Log.e(TAG, "YZB onParser data = " + data);
        TaskParser.parseConfig(context, this, data);
    }

    public void onContainerChange(String pageInfo, String packageName, String appId, String pageName) {
        Log.e(TAG, "onContainerChange,packageName = " + packageName + ",appId = " + appId + ",pageName = " + pageName + ",pageInfo = " + pageInfo);
        if (TextUtils.isEmpty(pageInfo) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId)) {
            return;
        }
        String[] packageInfo = pageInfo.split("/");
        if (packageInfo.length < 2 || packageInfo[0] == null || packageInfo[1] == null) {
            return;
        }
        // A container event for a package that is not in front keeps no appId or page name, so
        // updatePackage falls back to its default virtual name.
        if (!TextUtils.equals(packageInfo[0], packageName)) {
            appId = null;
            pageName = null;
        }
        // appId fills updatePackage's third argument, so when kept it becomes the virtual package
        // name.
        updatePackage(packageInfo[0], packageInfo[1], appId, pageName);
    }
}
