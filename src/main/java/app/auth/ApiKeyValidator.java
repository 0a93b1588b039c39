/*
 * Checks an API key by sending it, with two signing values, to a fixed HTTPS endpoint and
 * returning the raw reply text. validate builds an anonymous Request whose parameters are computed
 * only when asked for. Any empty reply or exception becomes a small JSON error string, so validate
 * never throws. isValidResponse reads either kind of string and decides validity from its
 * infocode.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.ClientInfo;
import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.net.NetManger;
import com.amap.apis.utils.core.net.Request;
import com.amap.apis.utils.core.net.ResponseEntity;
import com.amap.linksdk.client.logger.LogMigrationHelper;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Key 验证请求（同步版本，用于在线程中执行）
 */
public class ApiKeyValidator {

    public final String key;
    public final Context context;

    public ApiKeyValidator(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    /**
     * 执行同步请求，返回原始JSON响应
     */
    @WorkerThread
    public String validate() {
        try {
            Request request = new Request() {
                @Override
                public Map<String, String> getParams() {
                    Hashtable<String, String> paramsMaps = new Hashtable<>(4);
                    paramsMaps.put("key", key);
                    String ts = ClientInfo.m();
                    // Utils.G sees the map while it holds only "key", so ts and scode are added
                    // afterwards and do not feed into the value passed to ClientInfo.l.
                    String strScode = ClientInfo.l(context, ts, Utils.G(paramsMaps));
                    paramsMaps.put("ts", ts);
                    paramsMaps.put("scode", strScode);
                    return paramsMaps;
                }

                @Override
                public Map<String, String> getRequestHead() {
                    // No extra headers are sent; authentication travels only in the parameters.
                    return new Hashtable<>();
                }

                @Override
                public String getURL() {
                    return "https://restapi.amap.com/rest/feedback/aiot/glasses";
                }
            };

            // 同步执行请求
            ResponseEntity entity = NetManger.B().z(request);

            // A null entity, a null body and a zero-length body all count as failure and give an
            // infocode -1 error JSON rather than an empty string.
            if (entity != null && entity.a != null && entity.a.length > 0) {
                return new String(entity.a, "UTF-8");
            } else {
                LogMigrationHelper.e("ApiKeyAuthRequest", "API Key validation failed: invalid response");
                return buildErrorJson(-1, "API Key validation failed: invalid response");
            }
        } catch (AMapCoreException e) {
            LogMigrationHelper.e("ApiKeyAuthRequest", "API Key validation failed: " + e.getErrorCode(), e);
            return buildErrorJson(-1, e.getMessage());
        } catch (Exception e) {
            LogMigrationHelper.e("ApiKeyAuthRequest", "API Key validation error", e);
            return buildErrorJson(-1, e.getMessage());
        }
    }

    /**
     * With (-1, "timeout") this gives {"infocode":-1,"message":"timeout"}; isValidResponse reads
     * that infocode as "-1" and returns false.
     */
    public static String buildErrorJson(int infoCode, String errorMessage) {
        try {
            JSONObject error = new JSONObject();
            error.putOpt("infocode", infoCode);
            // putOpt does nothing for a null value, so an exception without a message leaves only
            // infocode in the JSON.
            error.putOpt("message", errorMessage);
            return error.toString();
        } catch (JSONException je) {
            LogMigrationHelper.e("ApiKeyAuthRequest", "解析响应JSON异常", je);
            // isValidResponse treats this empty string as an empty response and returns false.
            return "";
        }
    }

    /**
     * 验证响应是否有效
     */
    public static boolean isValidResponse(String jsonResponse) throws JSONException {
        if (TextUtils.isEmpty(jsonResponse)) {
            LogMigrationHelper.e("ApiKeyAuthRequest", "API Key 验证响应为空");
            return false;
        }

        // Text that is not a JSON object makes this throw JSONException to the caller instead of
        // returning false.
        JSONObject jsonObject = new JSONObject(jsonResponse);
        String infocode = jsonObject.optString("infocode");
        String status = jsonObject.optString("status");

        // Only infocode decides the result, and status is read just for logging: "10000" gives
        // true, while a missing infocode (optString gives "") or "-1" gives false.
        boolean isValid = !TextUtils.isEmpty(infocode) && "10000".equals(infocode);

        if (isValid) {
            LogMigrationHelper.d("ApiKeyAuthRequest", "API Key 验证成功: infocode=" + infocode + ", status=" + status);
        } else {
            LogMigrationHelper.e("ApiKeyAuthRequest", "API Key 验证失败: infocode=" + infocode + ", status=" + status);
        }

        return isValid;
    }
}
