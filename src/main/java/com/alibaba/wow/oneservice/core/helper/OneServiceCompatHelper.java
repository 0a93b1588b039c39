/*
 * Builds a JSON description of one service from its factory: SDK name and version, a service id
 * from the instance manager, the service name, and the list of methods with their argument type
 * names. serviceInfo calls methodListToJson, which calls argTypesToJson for each method, and that
 * maps each parameter class through typeName. Unsupported types are dropped silently, so a
 * method's args array can be shorter than its real parameter list. JSON errors are logged rather
 * than thrown, so callers still get an object back when a put fails.
 */
package com.alibaba.wow.oneservice.core.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.core.OneServiceInstanceManager;
import com.alibaba.wow.oneservice.core.service.OneServiceFactory;
import com.alibaba.wow.oneservice.core.service.OneServiceMethodSpec;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneServiceCompatHelper {
    private static final String TAG = "OneServiceCompatHelper";


    /**
     * 返回OneServiceInfo:
     * {
     * sdkName,
     * sdkVersion,
     * serviceId,
     * serviceName,
     * methodList[
     * {
     * name,
     * args[
     * String,
     * Boolean,
     * Integer,
     * Long,
     * Double,
     * Float,
     * JSONObject,
     * JSONArray,
     * ]
     * }
     * ]
     * }
     */
    @NonNull
    public static JSONObject serviceInfo(String serviceName, OneServiceFactory factory) {
        JSONObject serviceInfo = new JSONObject();

        // A JSONException here stops the remaining puts, so every key after the failing one is
        // missing from the returned object.
        try {
            serviceInfo.put("sdkName", factory.getSDKName());
            serviceInfo.put("sdkVersion", factory.getSDKVersion());

            serviceInfo.put("serviceId", OneServiceInstanceManager.getServiceId(factory.getSDKName(), serviceName));
            serviceInfo.put("serviceName", serviceName);
            // methodListToJson never returns null, so putOpt always adds the methodList key here,
            // as an empty array when the service has no methods.
            serviceInfo.putOpt("methodList", methodListToJson(factory.getMethods(serviceName)));
        } catch (JSONException e) {
            OneServiceLogUtils.logError(TAG, "getFactory Exception >> " + e);
        }

        return serviceInfo;
    }

    @NonNull
    public static JSONArray methodListToJson(List<OneServiceMethodSpec> methods) {
        JSONArray methodsArray = new JSONArray();

        // Each method has its own try block, so a failing entry is skipped and the rest are still
        // added.
        for (OneServiceMethodSpec oneServiceMethod : methods) {
            try {
                JSONObject method = new JSONObject();
                method.putOpt("name", oneServiceMethod.methodName);
                method.putOpt("args", argTypesToJson(oneServiceMethod.parameterTypes));

                methodsArray.put(method);
            } catch (JSONException e) {
                OneServiceLogUtils.logError(TAG, "JSONException >> " + e);
            }
        }
        return methodsArray;
    }

    @NonNull
    public static JSONArray argTypesToJson(List<Class> argsTypes) {
        JSONArray typeArray = new JSONArray();
        // Types that typeName maps to null are skipped, so parameters (String, Context, int) give
        // ["String","Integer"], and argument positions are lost.
        for (Class argsType : argsTypes) {
            String typeName = typeName(argsType);
            if (typeName != null) {
                typeArray.put(typeName);
            }
        }

        return typeArray;
    }

    public static @Nullable
    String typeName(Class<?> clz) {
        // Primitive and boxed forms map to the same name, so int and Integer both give "Integer".
        // The checks use ==, so a subclass of JSONObject or JSONArray gets null.
        if (Integer.class == clz || int.class == clz) {
            return "Integer";
        } else if (Long.class == clz || long.class == clz) {
            return "Long";
        } else if (Boolean.class == clz || boolean.class == clz) {
            return "Boolean";
        } else if (Double.class == clz || double.class == clz) {
            return "Double";
        } else if (Float.class == clz || float.class == clz) {
            return "Float";
        } else if (String.class == clz) {
            return "String";
        } else if (JSONObject.class == clz) {
            return "JSONObject";
        } else if (JSONArray.class == clz) {
            return "JSONArray";
        } else {
            return null;
        }
    }

}
