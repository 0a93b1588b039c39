package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context data serialized by toJson. Fields left null are not written out.
 */
public class AppContextData {
    private SelectListData selectList;
    private String secretKey;
    private String moduleId;
    private boolean canExitSkill = true;
    private JSONObject bizInfo;
    private JSONObject payload;

    private String vpkg;
    private String fingerprint;
    private String appVersion;
    private String appName;

    private JSONArray context;

    /**
     * Returns null for a null argument or when a JSONException occurs. "version" is always written
     * as 3. A null secretKey or moduleId leaves that key out, because org.json's put with a null
     * value removes the mapping.
     */
    public static String toJson(AppContextData data) {
        AppContextData appContextData = data;
        if (data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("selectList", SelectListData.toJson(appContextData.selectList));
                json.put("secretKey", appContextData.secretKey);
                json.put("moduleId", appContextData.moduleId);
                json.put("canExitSkill", appContextData.canExitSkill);

                if (appContextData.bizInfo != null) {
                    json.put("bizInfo", appContextData.bizInfo);
                }

                if (appContextData.payload != null) {
                    // The key is spelled "payLoad" here, unlike the "payload" key inside each
                    // context entry.
                    json.put("payLoad", appContextData.payload);
                }

                json.put("version", 3);

                if (appContextData.context != null) {
                    json.put("context", appContextData.context);
                }

                // The four app fields are all-or-nothing. If any one of them is empty, none of
                // them are written.
                if (!TextUtils.isEmpty(appContextData.vpkg) && !TextUtils.isEmpty(appContextData.fingerprint) && !TextUtils.isEmpty(appContextData.appVersion)
                        && !TextUtils.isEmpty(appContextData.appName)) {
                    json.put("vpkg", appContextData.vpkg);
                    json.put("fp", appContextData.fingerprint);
                    json.put("aver", appContextData.appVersion);
                    json.put("an", appContextData.appName);
                }

                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return null;
    }

    /**
     * Appends {"name": namespace, "payload": parsed jsonData} to the context array, which is
     * created on first use. Empty arguments are ignored. If jsonData fails to parse, nothing is
     * added, and the array is not created because parsing runs first. A repeated namespace adds a
     * second entry rather than replacing the first.
     */
    public void addContext(String namespace, String jsonData) {
        if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject payload = new JSONObject(jsonData);
                JSONArray context = this.context;
                if (context == null) {
                    context = new JSONArray();
                    this.context = context;
                }

                JSONObject object = new JSONObject();
                object.put("name", namespace);
                object.put("payload", payload);
                context.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SelectListData getSelectList() {
        return this.selectList;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCanExitSkill(boolean canExitSkill) {
        this.canExitSkill = canExitSkill;
    }

    public void setFingerprint(String fp) {
        this.fingerprint = fp;
    }

    /**
     * Argument order is vpkg, appName, appVersion, fp. This differs from the order of the separate
     * setters and of the JSON keys.
     */
    public void setAppInfo(String vpkg, String appName, String appVersion, String fp) {
        this.vpkg = vpkg;
        this.fingerprint = fp;
        this.appVersion = appVersion;
        this.appName = appName;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setBizInfo(JSONObject bizInfo) {
        this.bizInfo = bizInfo;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSelectList(SelectListData selectList) {
        this.selectList = selectList;
    }

    public void setVpkg(String vpkg) {
        this.vpkg = vpkg;
    }
}
