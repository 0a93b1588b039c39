// Stand-in for the Mtop gateway SDK (mtopsdk): turns request parameters into the JSON data string.
package mtopsdk.mtop.util;

import org.json.JSONObject;

import java.util.Map;

public class ReflectUtil {
    public static String convertMapToDataStr(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "{}";
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null) continue;
            try {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            } catch (org.json.JSONException ignored) {
                // keys are non-null here
            }
        }
        return json.toString();
    }
}
