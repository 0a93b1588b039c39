/*
 * Turns a JSON configuration string into state on a SceneExecutor and its SceneDetector.
 * parseConfig resets the executor and applies the root-level importance settings through
 * applyImportanceConfig. It then registers each "scene" entry as scene pages and hands the "task"
 * object to parseTaskConfig, which registers packages, pages or prefixes per task type and stores
 * launch targets. parseTaskType is the shared mapping from type strings to the integer task types
 * used as registration keys, with 0 meaning the entry is rejected. One string list created in
 * parseConfig is cleared and refilled by GenieListUtils.parserStringList for each entry in both
 * sections. parseNewTaskConfig builds a standalone NewTaskConfig and does not touch the executor.
 */
package com.alibaba.ailabs.comm.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.comm.task.ex.ImportanceConfig;
import com.alibaba.ailabs.comm.task.ex.NewTaskConfig;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.GenieListUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParser {
    /**
     * 任务类型，无效时为 0
     */
    public static int parseTaskType(String type) {
        // Matching is exact and case-sensitive, so a null string or a variant such as "Music"
        // keeps 0, and every caller here logs and skips such an entry.
        int taskType = 0;

        if (TextUtils.equals(type, "music")) {
            taskType = 1;
        } else if (TextUtils.equals(type, "applet")) {
            taskType = 2;
        } else if (TextUtils.equals(type, "desktop")) {
            // The codes do not follow branch order: desktop is 4 and video is 3, and these numbers
            // are what the detector and executor registrations receive as the task type.
            taskType = 4;
        } else if (TextUtils.equals(type, "video")) {
            taskType = 3;
        }

        return taskType;
    }

    /**
     * 解析newTask 字段
     */
    private static NewTaskConfig parseNewTaskConfig(JSONObject jsonObject) {
        // Without a "newtask" object, the freshly constructed config is returned with none of its
        // setters called.
        NewTaskConfig newTaskConfig = new NewTaskConfig();
        JSONObject newTask = jsonObject.optJSONObject("newtask");
        List<String> list = new ArrayList<String>(50);

        if (newTask != null) {
            String newTaskString = " newTaskString=" + newTask.toString();
            // enable defaults to false; when it is false the cfg array is ignored, but an empty
            // cfg list is still set on the config.
            boolean enable = newTask.optBoolean("enable", false);

            newTaskConfig.setEnabled(enable);
            List<NewTaskConfig.CfgBean> cfgList = new ArrayList<>();
            JSONArray cfgJsonArray = newTask.optJSONArray("cfg");
            if (cfgJsonArray != null && enable) {

                int cfgNum = cfgJsonArray.length();
                for (int i = 0; i < cfgNum; i++) {
                    // A bean is created for each slot but added to cfgList only after its type
                    // validates; null slots and unknown types are dropped.
                    NewTaskConfig.CfgBean cfgBean = new NewTaskConfig.CfgBean();
                    JSONObject taskObject = cfgJsonArray.optJSONObject(i);
                    if (taskObject == null) {
                        continue;
                    }

                    String type = taskObject.optString("type");
                    cfgBean.setType(type);
                    int taskType = parseTaskType(type);
                    if (taskType == 0) {
                        // 格式错误
                        Log.e("SceneExecutor", "parser error task type = " + type);
                        continue;
                    }

                    list.clear();
                    list = GenieListUtils.parserStringList(taskObject.optJSONArray("list"), list);
                    cfgBean.setList(list);

                    // The single name is appended after the parsed "list" strings, so
                    // {"list":["a"],"name":"b"} gives [a, b], and an empty or missing name adds
                    // nothing.
                    String name = taskObject.optString("name");  // 单个名称

                    if (!TextUtils.isEmpty(name)) {
                        list.add(name);
                    }

                    String mode = taskObject.optString("mode");        //模式packageName, page, superapp
                    cfgBean.setMode(mode);

                    JSONArray executeArray = taskObject.optJSONArray("execute");

                    List<NewTaskConfig.CfgBean.ExecuteBean> executeList = new ArrayList<>();
                    List<String> executeOneList = new ArrayList<>(50);
                    // Execute entries are validated only by type; launchMode is kept as the raw
                    // string here, whereas parseTaskConfig accepts only broadcast or service.
                    if (executeArray != null) {
                        int executeArrayNum = executeArray.length();
                        for (int j = 0; j < executeArrayNum; j++) {
                            NewTaskConfig.CfgBean.ExecuteBean executeBean = new NewTaskConfig.CfgBean.ExecuteBean();
                            JSONObject executeObject = executeArray.optJSONObject(j);
                            String executeType = executeObject.optString("type");
                            executeBean.setType(executeType);
                            taskType = parseTaskType(executeType);
                            if (taskType == 0) {
                                // 格式错误
                                Log.e("SceneExecutor", "parser execute task type = " + executeType);
                                continue;
                            }

                            String executeMode = executeObject.optString("mode");        //模式packageName, page, superapp
                            executeBean.setMode(executeMode);

                            // optInt gives 0 for a missing policy, and the optString calls give an
                            // empty string for missing mode, action, launchMode or pkg.
                            int policy = executeObject.optInt("policy");
                            executeBean.setPolicy(policy);

                            String action = executeObject.optString("action");
                            executeBean.setAction(action);

                            String launchMode = executeObject.optString("launchMode");
                            executeBean.setLaunchMode(launchMode);

                            String pkg = executeObject.optString("pkg");
                            executeBean.setPkg(pkg);

                            JSONObject data = executeObject.optJSONObject("data");
                            if (data != null) {
                                NewTaskConfig.CfgBean.ExecuteBean.DataBean dataBean = new NewTaskConfig.CfgBean.ExecuteBean.DataBean();
                                // The key is "Control" with a capital C and defaults to 0; when
                                // there is no data object, the execute bean gets no data at all.
                                int control = data.optInt("Control");
                                dataBean.setControl(control);

                                executeBean.setData(dataBean);
                            }

                            executeOneList.clear();
                            executeOneList = GenieListUtils.parserStringList(executeObject.optJSONArray("list"), executeOneList);
                            executeBean.setList(executeOneList);

                            String executeBeanStr = "executeBean= " + executeBean.toString();

                            executeList.add(executeBean);
                        }
                    }

                    // The execute list is set even when empty, so a cfg entry with no valid
                    // execute items is still kept.
                    cfgBean.setExecuteList(executeList);
                    cfgList.add(cfgBean);
                }

                String cfgString = "cfg=" + cfgList.toString();
            }
            newTaskConfig.setCfgList(cfgList);

            String newTaskConfigString = "newTaskConfig=" + newTaskConfig.toString();
        }
        return newTaskConfig;
    }

    /**
     * 解析进程包及唤端
     */
    private static void parseTaskConfig(SceneExecutor executor, SceneDetector detector,
            List<String> list, JSONObject jsonObject) {
        // A missing "task" object returns before setTaskEnabled, leaving the task flag as reset
        // left it.
        if (jsonObject == null) {
            return;
        }
        // When disabled, only the flag is stored, and both the cfg and execute arrays are skipped.
        boolean enabled = jsonObject.optBoolean("enable", false);
        executor.setTaskEnabled(enabled);

        if (!executor.isTaskEnabled()) {
            return;
        }
        JSONArray typeArray = jsonObject.optJSONArray("cfg");

        if (typeArray != null) {
            int typeArrayNum = typeArray.length();
            for (int i = 0; i < typeArrayNum; i++) {
                JSONObject typeObject = typeArray.optJSONObject(i);
                if (typeObject == null) {
                    continue;
                }
                String type = typeObject.optString("type");
                int taskType = parseTaskType(type);
                if (taskType == 0) {
                    // 格式错误
                    Log.e("SceneExecutor", "parser error task type = " + type);
                    continue;
                }

                // Example: {"type":"music","mode":"app","list":["a"],"name":"b","policy":1} gives
                // task type 1, list [a, b], package registration for type 1 and addition of a and
                // b to the kill whitelist.
                list.clear();
                list = GenieListUtils.parserStringList(typeObject.optJSONArray("list"), list);
                String name = typeObject.optString("name");  // 单个名称

                if (!TextUtils.isEmpty(name)) {
                    list.add(name);
                }

                String mode = typeObject.optString("mode");
                // app registers package names; page registers page names; superapp registers name
                // prefixes. Any other mode, including a missing one, is only logged.
                if (TextUtils.equals(mode, "app")) {
                    detector.registerPackages(taskType, list);
                    // The kill whitelist is applied only in app mode and only when policy is
                    // exactly 1; a missing policy counts as 0.
                    int policy = typeObject.optInt("policy", 0);
                    if (policy == 1) {
                        executor.addKillWhitelist(list);
                    }

                    Log.e("SceneExecutor",
                            "parser task app type = " + taskType + ", info = " + list.toString());
                } else if (TextUtils.equals(mode, "page")) {
                    detector.registerPages(taskType, list);
                    Log.e("SceneExecutor",
                            "parser task page type = " + taskType + ", info = " + list.toString());
                } else if (TextUtils.equals(mode, "superapp")) {
                    detector.registerPrefixes(taskType, list);
                    Log.e("SceneExecutor",
                            "parser task superapp type = " + taskType + ", info = " + list
                                    .toString());
                } else {
                    Log.e("SceneExecutor",
                            "parser error mode=" + mode + ".type = " + taskType + ", info = " + list
                                    .toString());

                }
            }
        }

        // 唤端
        JSONArray executeArray = jsonObject.optJSONArray("execute");

        if (executeArray != null) {
            int executeArrayNum = executeArray.length();
            for (int i = 0; i < executeArrayNum; i++) {
                JSONObject typeObject = executeArray.optJSONObject(i);
                String type = typeObject.optString("type");
                int taskType = parseTaskType(type);
                if (taskType == 0) {
                    // 格式错误
                    Log.e("SceneExecutor", "parser execute task type = " + type);
                    continue;
                }
                ExecuteInfo info = new ExecuteInfo();
                info.action = typeObject.optString("action");
                info.packageName = typeObject.optString("pkg");
                // data is stored as the raw JSONObject and may be null.
                info.data = typeObject.optJSONObject("data");

                String launchMode = typeObject.optString("launchMode");
                int mode;
                // broadcast becomes launch type 0 and service becomes 1. Any other or missing
                // launchMode drops the entry before putExecuteInfo, so
                // {"type":"video","launchMode":"activity"} is logged and skipped.
                if (TextUtils.equals(launchMode, "broadcast")) {
                    mode = 0;
                } else if (TextUtils.equals(launchMode, "service")) {
                    mode = 1;
                } else {
                    Log.e("SceneExecutor", "parser execute error = " + info.toString());
                    continue;
                }

                info.type = mode;
                Log.e("SceneExecutor",
                        "parser execute, type= " + taskType + " success = " + info.toString());
                executor.putExecuteInfo(taskType, info);
            }
        }

    }

    public static boolean parseConfig(Context context, SceneExecutor executor, String config) {
        // A null string returns false before reset, so the executor keeps its current state.
        if (config == null) {
            return false;
        }
        // reset runs before the text is parsed, so JSON that fails to parse still leaves the
        // executor reset while false is returned.
        executor.reset();
        try {
            JSONObject result = new JSONObject(config);
            // Importance settings come from the root object itself, not a nested key. Their result
            // is ignored, so a bad importance block does not fail the whole parse.
            applyImportanceConfig(executor, result);
            SceneDetector detector = executor.getDetector();
            List<String> list = new ArrayList<String>(50);

            JSONObject jsonObject = result.optJSONObject("scene");
            if (jsonObject != null) {
                // Unlike the task section, scene entries are registered even when enable is false;
                // the flag is only recorded.
                boolean enabled = jsonObject.optBoolean("enable", false);
                executor.setSceneEnabled(enabled);

                JSONArray typeArray = jsonObject.optJSONArray("cfg");

                if (typeArray != null) {
                    int typeArrayNum = typeArray.length();
                    for (int i = 0; i < typeArrayNum; i++) {
                        JSONObject typeObject = typeArray.optJSONObject(i);
                        if (typeObject == null) {
                            continue;
                        }
                        String type = typeObject.optString("type");
                        // Scene types are free-form strings and do not go through parseTaskType;
                        // only an empty or missing type is rejected.
                        if (TextUtils.isEmpty(type)) {
                            Log.e("SceneExecutor", "parser error scene type = " + type);
                            continue;
                        }

                        list.clear();
                        list = GenieListUtils.parserStringList(typeObject.optJSONArray("list"), list);
                        String name = typeObject.optString("name");  // 单个名称

                        if (!TextUtils.isEmpty(name)) {
                            list.add(name);
                        }
                        Log.e("SceneExecutor",
                                "parser scene,key = " + type + ", info = " + list.toString());
                        detector.registerSceneTypePages(type, list);

                    }
                }

            }

            // 进程包
            jsonObject = result.optJSONObject("task");
            // This runs even when "task" is absent, because parseTaskConfig returns early on null.
            parseTaskConfig(executor, detector, list, jsonObject);
            // true means the JSON parsed and no exception escaped; it does not mean that any
            // section was present.
            return true;
        } catch (Exception e) {
            String message = " error" + e.getMessage();
            e.printStackTrace();
        }

        return false;
    }

    public static boolean parseConfigSource(Context context, SceneExecutor executor, String config, boolean assets) {
        String cfgText;
        // With assets true, config is an asset name; otherwise it is a file path. A null text from
        // either read makes parseConfig return false without resetting.
        if (assets) {
            cfgText = Utils.readAssetFile(context, config);
        } else {
            cfgText = Utils.readFileToString(config);
        }
        return parseConfig(context, executor, cfgText);
    }

    public static boolean parseImportanceConfig(SceneExecutor executor, String message) {
        // A detector is required even though only the importance config is replaced; this is the
        // same guard that applyImportanceConfig applies.
        if (executor == null || executor.getDetector() == null || StringUtils.isEmpty(message)) {
            return false;
        }
        try {
            // Unlike parseConfig, this does not reset the executor, so scene and task
            // registrations stay as they are.
            JSONObject jsonObject = new JSONObject(message);
            return applyImportanceConfig(executor, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean applyImportanceConfig(@Nullable SceneExecutor executor, @Nullable JSONObject jsonObject) {
        if (executor == null || executor.getDetector() == null || jsonObject == null) {
            return false;
        }

        // A new config is built on each call and reaches the executor only if every array reads
        // without throwing. On any exception the executor keeps its previous config and false is
        // returned.
        ImportanceConfig config = new ImportanceConfig();
        try {
            // hotAmpe defaults to true and isClose to false, so {} yields an enabled, not-closed
            // config with none of the package setters called.
            config.setEnabled(jsonObject.optBoolean("hotAmpe", true));
            config.setClosed(jsonObject.optBoolean("isClose", false));

            JSONArray whiteList = jsonObject.optJSONArray("whiteList");
            if (whiteList != null) {
                Set<String> whitePackages = new HashSet<>();
                for (int i = 0; i < whiteList.length(); i++) {
                    // An element that getString cannot read throws, which rejects the whole config
                    // rather than skipping that element.
                    String packageName = whiteList.getString(i);
                    whitePackages.add(packageName);
                }
                config.setWhitePackages(whitePackages);
            }
            JSONArray skipList = jsonObject.optJSONArray("skipList");
            if (skipList != null) {
                Set<String> skipPackages = new HashSet<>();
                for (int i = 0; i < skipList.length(); i++) {
                    String packageName = skipList.getString(i);
                    skipPackages.add(packageName);
                }
                config.setIgnoredPackages(skipPackages);
            }
            JSONArray blackList = jsonObject.optJSONArray("blackList");
            if (blackList != null) {
                // Example: [{"when":"p1","then":["p2","p3"]}] gives the map {p1: {p2, p3}}.
                Map<String, Set<String>> packageGroups = new HashMap<>();
                for (int i = 0; i < blackList.length(); i++) {
                    JSONObject whenPackage = blackList.getJSONObject(i);
                    // getString requires "when", so an entry without it throws and discards the
                    // whole config. An empty when or a missing then only skips that entry.
                    String when = whenPackage.getString("when");
                    if (!StringUtils.isEmpty(when)) {
                        JSONArray thenArray = whenPackage.optJSONArray("then");
                        if (thenArray != null) {
                            Set<String> thenPackages = new HashSet<>();
                            for (int j = 0; j < thenArray.length(); j++) {
                                String packageName = thenArray.getString(j);
                                thenPackages.add(packageName);
                            }
                            // A repeated when replaces the earlier entry's set instead of merging
                            // with it.
                            packageGroups.put(when, thenPackages);
                        }
                    }
                }
                config.setPackageGroups(packageGroups);
            }
            executor.setImportanceConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
