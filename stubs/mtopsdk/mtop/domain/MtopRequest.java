// Stand-in for the Mtop gateway SDK (mtopsdk): a gateway request (api, version, JSON data).
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.util.Map;

public class MtopRequest implements Serializable {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getData() { return data; }
    /** Sets the JSON data; its top-level fields also become dataParams. */
    public void setData(String data) {
        this.data = data;
        java.util.Map<String, String> params = new java.util.HashMap<>();
        try {
            org.json.JSONObject json = new org.json.JSONObject(data);
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                params.put(k, json.optString(k));
            }
        } catch (org.json.JSONException | NullPointerException e) {
            // not a JSON object: no parameters
        }
        this.dataParams = params;
    }
    public boolean isNeedEcode() { return needEcode; }
    public void setNeedEcode(boolean needEcode) { this.needEcode = needEcode; }
    public boolean isNeedSession() { return needSession; }
    public void setNeedSession(boolean needSession) { this.needSession = needSession; }

    public String getKey() {
        return apiName + "$" + version;
    }

    @Override
    public String toString() {
        return "MtopRequest[apiName=" + apiName + ", version=" + version + ", data=" + data + "]";
    }
}
