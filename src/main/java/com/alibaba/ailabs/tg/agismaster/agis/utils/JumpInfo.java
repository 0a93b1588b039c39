/*
 * Plain holder that fastjson fills from the dispatcher's params JSON. It maps the keys url,
 * action, package and activity onto its fields and data onto a nested JSON object. Package and
 * activity start as empty strings, so an absent key reads as empty rather than null.
 */
package com.alibaba.ailabs.tg.agismaster.agis.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class JumpInfo {

    @JSONField(name = "url")
    private String url;

    @JSONField(name = "action")
    private String action;

    @JSONField(name = "package")
    private String packageName = "";

    @JSONField(name = "activity")
    private String activityName = "";

    /**
     * The dispatcher turns each entry into a string intent extra.
     */
    private JSONObject data;

    public String getAction(){
        return action;
    }

    public String getActivityName() {
        return activityName;
    }

    public JSONObject getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action){
        this.action = action;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
