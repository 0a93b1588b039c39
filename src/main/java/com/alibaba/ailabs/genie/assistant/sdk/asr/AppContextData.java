/*
 * Collects an app's context for the voice assistant and serialises it into one JSON string with
 * toJson. The context covers a selection list, keys, business info, payload, namespaced context
 * entries and app identity. Setters fill the fields in any order. addContext appends entries to a
 * JSON array that toJson writes under "context".
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContextData {
    private SelectListData selectList;
    private String secretKey;
    private String moduleId;
    /**
     * Defaults to true, so "canExitSkill": true is written unless setCanExitSkill(false) is
     * called.
     */
    private boolean canExitSkill = true;
    private JSONObject bizInfo;
    private JSONObject payload;

    private String vpkg;
    private String fingerprint;
    private String appVersion;
    private String appName;

    private JSONArray context;

    /**
     * Returns null for a null argument or when a put throws JSONException; otherwise the result
     * always holds "version" 3 and "canExitSkill". org.json drops a key whose value is null, so an
     * unset secretKey or moduleId does not appear.
     */
    public static String toJson(AppContextData data) {
        if (data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("selectList", SelectListData.toJson(data.selectList));
                json.put("secretKey", data.secretKey);
                json.put("moduleId", data.moduleId);
                json.put("canExitSkill", data.canExitSkill);

                if (data.bizInfo != null) {
                    json.put("bizInfo", data.bizInfo);
                }

                if (data.payload != null) {
                    // Written under "payLoad" with a capital L; context entries use a lower-case
                    // "payload".
                    json.put("payLoad", data.payload);
                }

                json.put("version", 3);

                if (data.context != null) {
                    json.put("context", data.context);
                }

                // The four app-identity values go out together or not at all: if any one is null
                // or empty, none of vpkg, fp, aver and an is written.
                if (!TextUtils.isEmpty(data.vpkg) && !TextUtils.isEmpty(data.fingerprint) && !TextUtils.isEmpty(data.appVersion)
                        && !TextUtils.isEmpty(data.appName)) {
                    json.put("vpkg", data.vpkg);
                    json.put("fp", data.fingerprint);
                    json.put("aver", data.appVersion);
                    json.put("an", data.appName);
                }

                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return null;
    }

    /**
     * Ignored when either argument is empty. jsonData must parse as a JSON object; otherwise the
     * error is printed and context is left as it was. Entries are appended, never merged, so two
     * calls with namespace "ui" produce two {"name":"ui","payload":...} entries.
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
