// Stand-in for the WindVane JS bridge's result: a ret code (j sets it) and data (h sets it).
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";

    private String ret = SUCCESS;
    private final JSONObject data = new JSONObject();

    /** Sets the ret code. */
    public void j(String ret) {
        this.ret = ret;
    }

    /** Puts all fields of the given object into the data. */
    public void h(JSONObject json) {
        if (json == null) return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                data.put(k, json.opt(k));
            } catch (JSONException ignored) {
                // keys come from a JSONObject
            }
        }
    }

    public String getRet() {
        return ret;
    }

    public JSONObject getData() {
        return data;
    }

    public String toJsonString() {
        JSONObject out = new JSONObject();
        try {
            out.put("ret", ret);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, data.opt(k));
            }
        } catch (JSONException ignored) {
            // keys come from a JSONObject
        }
        return out.toString();
    }
}
