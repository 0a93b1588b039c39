/*
 * Turns a url string into an ARouter Postcard and runs navigation on it. buildPostcard normalises
 * the url, merges its query parameters with caller params into both the extras Bundle and a
 * url_param map, and picks a scheme-based or a path-based Postcard. buildSafely wraps it and
 * returns null on any exception. The navigate methods accept that possibly null postcard and log
 * navigation errors instead of throwing.
 */
package com.alibaba.wow.router.postcard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.wow.router.util.RouterLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据跳转地址构建路由
 *
 */
public class WowPostcard {

    private static final String TAG = "WowPostcard";

    @NonNull
    public static Postcard build(Context context, @NonNull String url) {
        return buildPostcard(context, url, null, null, 0);
    }

    @NonNull
    public static Postcard buildPostcard(Context context, @NonNull String url, @Nullable Map<String, Object> extParams, @Nullable Bundle extras, int flags) {
        RouterLog.logDebug(TAG, "start build url: " + url + ", extParams: " + extParams);
        Postcard postcard;
        String urlStr = trim(url);
        // A registered PathReplaceService may rewrite the whole url before it is parsed; without
        // one, the trimmed url is used as is.
        PathReplaceService pathReplaceService = ARouter.getInstance().navigation(PathReplaceService.class);
        if (pathReplaceService != null) {
            urlStr = pathReplaceService.forString(urlStr);
        }
        Uri uri = Uri.parse(urlStr);
        Map<String, Object> uriParamsMap = extractQueryParams(uri);
        if (extParams != null) {
            // extParams are put after the query values, so a caller key wins: ?id=3 with extParams
            // {id: 5} ends with Integer 5 in both the Bundle and url_param.
            uriParamsMap.putAll(extParams);
        }
        // When the caller gives an extras Bundle, toBundle writes into that Bundle itself rather
        // than a copy.
        Bundle originExtras = toBundle(extras, uriParamsMap);
        if (uri.getScheme() != null) { // with scheme, build from special method
            String urlWithoutQuery = stripQuery(urlStr);
            postcard = new Postcard(urlWithoutQuery, uri.getScheme(), uri, originExtras);
            if (postcard.getUri() == null) {
                postcard.setUri(uri);
            }
        } else { //without scheme, build from path
            postcard = ARouter.getInstance().build(urlStr).with(originExtras);
        }

        postcard.withFlags(flags);
        // The cast holds because extractQueryParams always returns a HashMap; FlutterPretreatment
        // reads this entry back by the url_param key.
        postcard.withSerializable("url_param", (Serializable) uriParamsMap);
        // The context is stored on the postcard for IntentFilterPretreatment, which starts
        // external activities with it.
        postcard.setContext(context);
        return postcard;
    }

    /**
     * 将 uri 中附带的参数，解析成 map
     */
    private static Map<String, Object> extractQueryParams(Uri uri) {
        Map<String, Object> result = new HashMap<>();
        try {
            // getQueryParameterNames throws UnsupportedOperationException for an opaque uri such
            // as mailto:x, so the catch returns an empty map; for a repeated name, only the first
            // value is kept.
            for (String name : uri.getQueryParameterNames()) {
                result.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            RouterLog.logError(TAG, "extractUriParams error: " + e.getMessage());
        }
        return result;
    }

    private static Bundle toBundle(@Nullable Bundle extras, Map<String, Object> uriParamsMap) {
        if (uriParamsMap == null) {
            return extras;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // 自动判断参数类型put到bundle中
        for (Map.Entry<String, Object> entry : uriParamsMap.entrySet()) {
            Object obj = entry.getValue();
            if (obj instanceof Integer) {
                extras.putInt(entry.getKey(), (Integer) obj);
            } else if (obj instanceof Boolean) {
                extras.putBoolean(entry.getKey(), (Boolean) obj);
            } else if (obj instanceof String) {
                extras.putString(entry.getKey(), (String) obj);
            } else if (obj instanceof Long) {
                extras.putLong(entry.getKey(), (Long) obj);
            } else if (obj instanceof Double) {
                extras.putDouble(entry.getKey(), (Double) obj);
            } else if (obj instanceof Float) {
                extras.putFloat(entry.getKey(), (Float) obj);
            } else if (obj instanceof Byte) {
                extras.putByte(entry.getKey(), (Byte) obj);
            } else if (obj instanceof Short) {
                extras.putShort(entry.getKey(), (Short) obj);
            } else if (obj instanceof Character) {
                extras.putChar(entry.getKey(), (Character) obj);
            } else if (obj instanceof Parcelable) { // put a parcelable into extras
                extras.putParcelable(entry.getKey(), (Parcelable) obj);
            } else if (obj instanceof CharSequence) { // put a charSequence into extras
                extras.putCharSequence(entry.getKey(), (CharSequence) obj);
            } else if (obj instanceof Serializable) {  // all left,As objects
                extras.putSerializable(entry.getKey(), (Serializable) obj);
            } else {
                // Reached by any value that is neither Serializable nor Parcelable, including
                // null; it is stored as a JSON string if a SerializationService is registered and
                // dropped otherwise.
                SerializationService serializationService = ARouter.getInstance().navigation(SerializationService.class);
                if (serializationService != null) {
                    extras.putString(entry.getKey(), serializationService.object2Json(obj));
                }
            }
        }
        return extras;
    }

    /**
     * 去掉字符串两端的空白字符
     */
    private static String trim(String input) {
        // Strips leading and trailing whitespace; a null url throws here, which buildSafely turns
        // into a null postcard.
        return input.replaceAll("^\\s+|\\s+$", "");
    }

    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("?");
        return index > 0 ? url.substring(0, index) : url;
    }

    @Nullable
    public static Postcard buildSafely(Context context, @NonNull String url, @Nullable Map<String, Object> extParams, @Nullable Bundle extras, int flags) {
        Postcard postcard;
        try {
            postcard = buildPostcard(context, url, extParams, extras, flags);
        } catch (Exception e) {
            RouterLog.logError(TAG, "build url error: " + e.getMessage() + ", url: " + url);
            postcard = null;
        }
        return postcard;
    }

    public static Object navigate(Postcard postcard, Context context, NavigationCallback callback) {
        // A null postcard from a failed buildSafely, or a null context, only logs a warning and
        // returns null.
        if (postcard != null && context != null) {
            Object result;
            try {
                // Returns whatever ARouter's navigation returns; ORouter.getFragment relies on
                // this to get a Fragment instance.
                result = postcard.navigation(context, callback);
            } catch (Exception e) {
                RouterLog.logError(TAG, "navigation url error: " + e.getMessage() + ", url: " + postcard.getUri());
                result = null;
            }
            return result;
        } else {
            RouterLog.logWarn(TAG, "postcard or context is null, router canceled!");
        }
        return null;
    }

    public static void navigateForResult(Postcard postcard, Context context, int requestCode, NavigationCallback callback) {
        navigateForResultWithAnim(postcard, context, requestCode, callback, -1, -1);
    }

    public static void navigateForResultWithAnim(Postcard postcard, Context context, int requestCode, NavigationCallback callback, int enterAnim, int exitAnim) {
        // Unlike navigate, a null postcard or context here returns silently, without a log.
        if (postcard != null && context != null) {
            try {
                if (context instanceof Activity) {
                    postcard.navigation((Activity) context, requestCode, callback);
                    // overridePendingTransition is applied right after starting the activity; a -1
                    // side becomes 0, so withAnim(anim, -1) runs override(anim, 0).
                    if (enterAnim != -1 || exitAnim != -1) {
                        ((Activity) context).overridePendingTransition(
                                enterAnim == -1 ? 0 : enterAnim,
                                exitAnim == -1 ? 0 : exitAnim);
                    }
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and no animation override is applied.
                    postcard.navigation(context, callback);
                    RouterLog.logWarn(TAG, "context is not Activity, requestCode ignored. url: " + postcard.getUri());
                }
            } catch (Exception e) {
                RouterLog.logError(TAG, "navigation url error: " + e.getMessage() + ", url: " + postcard.getUri());
            }
        }
    }

}
