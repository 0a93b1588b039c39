/*
 * Holds user and device login fields as strings and converts them to and from JSON under fixed
 * keys. Some keys are snake_case (sign_wg, kps_wg, avatar_url, service_ticket) and others
 * camelCase (utdId, uId, loginStatus). fromJson and toJson use the same key for each field, so the
 * names survive a round trip. JSON errors are logged through LogUtils instead of thrown. Every
 * field can be changed through setters with no synchronization.
 */
package com.alibaba.wow.commonservice.model;

import com.alibaba.wow.baseutil.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WGTripleModel {
    // 状态
    private String result;
    // 签名
    private String signWg;
    // uid在vehicle上的加密
    private String kpsWg;
    // 用户昵称
    private String nickname;
    // 用户头像
    private String avatarUrl;
    // 用户注册状态
    private String check;
    // 设备id
    private String utdId;
    // 手机uid
    private String uId;
    // 登录状态
    private String loginStatus;
    // 服务ticket
    private String serviceTicket;
    // vcode
    private String vcode;

    /**
     * Leaves every field null. fromJson starts from this and fills fields in through the setters.
     */
    public WGTripleModel() {

    }

    /**
     * Arguments follow the field declaration order. All eleven are strings, so a swapped pair
     * still compiles and lands in the wrong fields.
     */
    public WGTripleModel(String result, String signWg, String kpsWg, String nickname, String avatarUrl, String check, String utdId, String uId, String loginStatus, String serviceTicket, String vcode) {
        this.result = result;
        this.signWg = signWg;
        this.kpsWg = kpsWg;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.check = check;
        this.utdId = utdId;
        this.uId = uId;
        this.loginStatus = loginStatus;
        this.serviceTicket = serviceTicket;
        this.vcode = vcode;
    }

    /**
     * optString gives an empty string for a missing key and the text form for a non-string value.
     * For example, {"result":"ok","check":1} yields result "ok", check "1" and every other field
     * "" rather than null. Text that is not valid JSON makes the JSONObject constructor throw
     * before any setter runs, so the returned model keeps all fields null.
     */
    public static WGTripleModel fromJson(String mstr) {
        WGTripleModel model = new WGTripleModel();
        try {
            JSONObject jsonObject = new JSONObject(mstr);
            model.setResult(jsonObject.optString("result"));
            model.setSignWg(jsonObject.optString("sign_wg"));
            model.setKpsWg(jsonObject.optString("kps_wg"));
            model.setNickname(jsonObject.optString("nickname"));
            model.setAvatarUrl(jsonObject.optString("avatar_url"));
            model.setCheck(jsonObject.optString("check"));
            model.setUtdId(jsonObject.optString("utdId"));
            model.setUId(jsonObject.optString("uId"));
            model.setLoginStatus(jsonObject.optString("loginStatus"));
            model.setServiceTicket(jsonObject.optString("service_ticket"));
            model.setVcode(jsonObject.optString("vcode"));
        } catch (JSONException e) {
            // The exception is logged and swallowed, so callers cannot tell a parse failure from
            // an object with no fields except by checking for nulls.
            LogUtils.e("WGTripleModel", "fromJson error: " + e.getMessage());
        }
        return model;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCheck() {
        return check;
    }

    public String getKpsWg() {
        return kpsWg;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getResult() {
        return result;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public String getSignWg() {
        return signWg;
    }

    public String getUId() {
        return uId;
    }

    public String getUtdId() {
        return utdId;
    }

    public String getVcode() {
        return vcode;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setKpsWg(String kpsWg) {
        this.kpsWg = kpsWg;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public void setSignWg(String signWg) {
        this.signWg = signWg;
    }

    public void setUId(String UId) {
        this.uId = UId;
    }

    public void setUtdId(String utdId) {
        this.utdId = utdId;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    /**
     * org.json's put with a null value removes the key, so fields still null are left out of the
     * output. Fields holding "", such as those filled from missing keys by fromJson, are written
     * as empty strings.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("sign_wg", signWg);
            jsonObject.put("kps_wg", kpsWg);
            jsonObject.put("nickname", nickname);
            jsonObject.put("avatar_url", avatarUrl);
            jsonObject.put("check", check);
            jsonObject.put("utdId", utdId);
            jsonObject.put("uId", uId);
            jsonObject.put("loginStatus", loginStatus);
            jsonObject.put("service_ticket", serviceTicket);
            jsonObject.put("vcode", vcode);
        } catch (JSONException e) {
            // Logged and swallowed like in fromJson; the possibly partial object is still
            // returned.
            LogUtils.e("WGTripleModel", "toJson error: " + e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Every field is printed, null ones as the text null; check is the only value shown
        // without quotes.
        return "WGTripleModel{" +
                "result='" + result + '\'' +
                ", signWg='" + signWg + '\'' +
                ", kpsWg='" + kpsWg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", check=" + check +
                ", utdId='" + utdId + '\'' +
                ", uId='" + uId + '\'' +
                ", loginStatus='" + loginStatus + '\'' +
                ", serviceTicket='" + serviceTicket + '\'' +
                ", vcode='" + vcode + '\'' +
                '}';
    }


}
