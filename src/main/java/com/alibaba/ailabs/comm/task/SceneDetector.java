/*
 * Classifies a foreground page into a scene type string and an integer task type, using rule
 * tables filled by the register methods, and writes both into a caller-owned SceneInfo. Scene type
 * comes from an exact page-name lookup and defaults to "normal". Task type is resolved in priority
 * order: exact page name, then the first matching page-name prefix (for the app's own pages only),
 * then the package name, defaulting to 0. clear empties every rule table but leaves taskConfig.
 */
package com.alibaba.ailabs.comm.task;

import android.text.TextUtils;

import com.alibaba.ailabs.comm.task.ex.NewTaskConfig;
import com.alibaba.ailabs.comm.task.listener.ISceneDetect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneDetector implements ISceneDetect {
    private static final String TAG = "SceneDetector";


    private final Map<String, Integer> packageScenes;
    private final Map<String, Integer> pageScenes;
    /**
     * Scanned in HashMap order, and the first matching prefix wins. When two registered prefixes
     * both match a page, which type applies is not set by registration order.
     */
    private final Map<String, Integer> prefixScenes;
    private final Map<String, String> pageSceneTypes;
    private NewTaskConfig taskConfig;
    public SceneDetector() {
        this.packageScenes = new HashMap<String, Integer>();
        this.pageScenes = new HashMap<String, Integer>();
        this.prefixScenes = new HashMap<String, Integer>();
        this.pageSceneTypes = new HashMap<String, String>();
    }

    @Override
    public void onSceneDetected(SceneInfo info, boolean isSelfApp, String packageName, String pageName) {

        new StringBuilder("onSceneDetect=")
                .append(info.toString())
                .append(" isSelfApp=")
                .append(isSelfApp)
                .append(" packageName=")
                .append(packageName)
                .append(" pageName=")
                .append(pageName);

        // Scene type needs an exact page-name match; otherwise it resets to "normal", replacing
        // any earlier value in info.
        String sceneType = pageSceneTypes.get(pageName);
        info.setSceneType(sceneType != null ? sceneType : "normal");

        Integer taskType = pageScenes.get(pageName);
        if (taskType == null && isSelfApp) {
            for (Map.Entry<String, Integer> entry : prefixScenes.entrySet()) {
                // pageName must be non-null here, or startsWith throws.
                if (pageName.startsWith(entry.getKey())) {
                    taskType = entry.getValue();
                    break;
                }
            }

        }
        if (taskType == null) {
            taskType = packageScenes.get(packageName);
        }
        info.setTaskType(taskType != null ? taskType : 0);

    }

    /**
     * A null list is ignored and empty entries are skipped. A rule already present is overwritten,
     * so the type from the latest registration wins.
     */
    private void addToMap(Map<String, Integer> map, int type, List<String> rules) {
        if (rules == null) {
            return;
        }

        for (String rule: rules) {
            if (!TextUtils.isEmpty(rule)) {
                map.put(rule, type);
            }
        }
    }

    /**
     * An empty scene type drops the whole list; a page listed under two scene types keeps the
     * later one.
     */
    public void registerSceneTypePages(String sceneType, List<String> pages) {
        if (pages == null || TextUtils.isEmpty(sceneType)) {
            return;
        }

        for (String page: pages) {
            if (!TextUtils.isEmpty(page)) {
                this.pageSceneTypes.put(page, sceneType);
            }
        }

    }
    public void registerPrefixes(int type, List<String> rules) {
        addToMap(prefixScenes, type, rules);
    }

    public void registerPackages(int type, List<String> rules) {
        addToMap(packageScenes, type, rules);
    }

    public void registerPages(int type, List<String> rules) {
        addToMap(pageScenes, type, rules);
    }

    public NewTaskConfig getTaskConfig(){
        return taskConfig;
    }

    /**
     * Returns the live map, which SceneExecutor walks to find the packages to kill for a displaced
     * task type.
     */
    public Map<String, Integer> getPackageScenes() {
        return packageScenes;
    }
    public int getPackageTaskType(String packageName){
        Integer taskType = packageScenes.get(packageName);
        return  taskType != null ? taskType : 0;
    }


    public void clear() {
        packageScenes.clear();
        pageScenes.clear();
        prefixScenes.clear();
        pageSceneTypes.clear();
    }

    public void setTaskConfig(NewTaskConfig taskConfig) {
        this.taskConfig = taskConfig;
    }
}
