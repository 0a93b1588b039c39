/*
 * Connects a Flutter method channel named "genie_ut_plugin" to the UT tracking, app and log
 * services that ProtocolManager provides. onAttachedToEngine registers this instance as the
 * channel's handler, and onMethodCall sends each call by its method name to a private handler.
 * Each handler reads its arguments from the MethodCall, checks the required ones, works out an spm
 * string, calls the UT protocol and then finishes the Result with success or an error. A failed
 * check is logged through the log protocol and returned as an error whose message names the
 * handler and the missing field. The page-level handlers act on whatever activity the app protocol
 * reports as current when the call arrives.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_ut_plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;
import com.alibaba.wow.oneservice.protocol.ut.WowUTServiceProtocol;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Ut埋点 Flutter基础插件
 */
public class GenieUtPlugin implements FlutterPlugin, MethodCallHandler {
    private static final String TAG = "GenieUtPlugin";
    private static final String PAGE_NAME_KEY = "pageName";
    private static final String ARG1_KEY = "arg1";
    private static final String ARG2_KEY = "arg2";
    private static final String ARG3_KEY = "arg3";
    private static final String ARGS_KEY = "args";
    private static final String SPM_KEY = "spm";
    private static final String SPM_C_KEY = "spmC";
    private static final String SPM_D_KEY = "spmD";
    private static final String EVENT_ID_KEY = "eventId";

    /**
     * Set in onAttachedToEngine and null before then, which is why onDetachedFromEngine checks it.
     */
    private MethodChannel channel;
    private final WowAppServiceProtocol appProtocol;
    private final WowUTServiceProtocol utProtocol;
    private final WowLogServiceProtocol logProtocol;

    /**
     * Gets the three service proxies once, at construction. The handlers then call them with no
     * null checks.
     */
    public GenieUtPlugin() {
        appProtocol = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class);
        utProtocol = ProtocolManager.getProtocolProxy(WowUTServiceProtocol.class);
        logProtocol = ProtocolManager.getProtocolProxy(WowLogServiceProtocol.class);
    }

    /**
     * commitEvent UT自定义事件埋点
     */
    private void commitEvent(@NonNull MethodCall call, @NonNull Result result) {
        // Starts as "" so the catch block has a page name to report even when the exception comes
        // before the argument is read.
        String pageName = "";
        try {
            // The cast throws ClassCastException if Dart sent a non-String value. The catch block
            // below handles it.
            pageName = (String) call.argument(PAGE_NAME_KEY);
            // TextUtils.isEmpty rejects both a missing (null) value and "".
            if (TextUtils.isEmpty(pageName)) {
                logProtocol.logError(TAG, "commitEvent::pageName is null");
                result.error("commitEvent::pageName is null", null, null);
                return;
            }
            // arg1, arg2 and arg3 are optional here and may reach trackCustomEvent as null.
            String arg1 = (String) call.argument(ARG1_KEY);
            String arg2 = (String) call.argument(ARG2_KEY);
            String arg3 = (String) call.argument(ARG3_KEY);
            String spm = (String) call.argument(SPM_KEY);
            HashMap<String, String> args = (HashMap<String, String>) call.argument(ARGS_KEY);
            // A top-level spm takes priority over the map entry. For example, with no top-level
            // spm and args {"spm":"a.b.c"}, spm becomes "a.b.c". With neither present, the check
            // below fails.
            if (args != null && spm == null) {
                spm = args.get("spm");
            }
            if (spm == null) {
                logProtocol.logError(TAG, "commitEvent::spm is null");
                result.error("commitEvent::spm is null", null, null);
                return;
            }

            // Falls back to event id 19999 when the caller gives no eventId.
            int eventId = getEventId(call, 19999);
            // args may be null here. It is passed as a raw Map to fit the protocol's parameter
            // type.
            utProtocol.trackCustomEvent(pageName, eventId, arg1, arg2, arg3, (Map) args, spm);
            result.success(null);
        } catch (Exception e) {
            // Packs the stack trace and page name into a map. The map's toString becomes both the
            // log text and the error code sent back to Dart.
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            logProtocol.logError(TAG, "GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * Works like commitEvent but sends an exposure through trackEvent. It requires a non-empty
     * arg1 and uses default event id 2201.
     */
    private void handleExposure(@NonNull MethodCall call, @NonNull Result result) {
        String pageName = "";
        try {
            pageName = (String) call.argument(PAGE_NAME_KEY);
            if (TextUtils.isEmpty(pageName)) {
                logProtocol.logError(TAG, "exposure::pageName is null");
                result.error("exposure::pageName is null", null, null);
                return;
            }
            String arg1 = (String) call.argument(ARG1_KEY);
            // isEmpty rejects "" as well as null. The SpmCD variant rejects only null.
            if (TextUtils.isEmpty(arg1)) {
                logProtocol.logError(TAG, "exposure::arg1 is null");
                result.error("exposure::arg1 is null", null, null);
                return;
            }
            String spm = (String) call.argument(SPM_KEY);
            HashMap<String, String> args = (HashMap<String, String>) call.argument(ARGS_KEY);
            //如果arg是map ,spm为空 去map里面找
            if (args != null && spm == null) {
                spm = args.get("spm");
            }
            if (spm == null) {
                logProtocol.logError(TAG, "exposure::spm is null");
                result.error("exposure::spm is null", null, null);
                return;
            }

            // Uses exposure's default event id 2201 unless the caller supplies eventId.
            int eventId = getEventId(call, 2201);

            utProtocol.trackEvent(pageName, arg1, eventId, (Map) args, spm);
            result.success(null);
        } catch (Exception e) {
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            logProtocol.logError(TAG, "GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * exposureWithSpmCD 曝光
     */
    private void handleExposureWithSpmCD(@NonNull MethodCall call, @NonNull Result result) {
        String pageName = "";
        try {
            pageName = (String) call.argument(PAGE_NAME_KEY);
            if (TextUtils.isEmpty(pageName)) {
                logProtocol.logError(TAG, "exposureWithSpmCD::pageName is null");
                result.error("exposureWithSpmCD::pageName is null", null, null);
                return;
            }
            String arg1 = (String) call.argument(ARG1_KEY);
            // Only null is rejected, so an empty arg1 is passed on to trackEvent.
            if (arg1 == null) {
                logProtocol.logError(TAG, "exposureWithSpmCD::arg1 is null");
                result.error("exposureWithSpmCD::arg1 is null", null, null);
                return;
            }
            HashMap<String, String> args = (HashMap<String, String>) call.argument(ARGS_KEY);
            String spmC = (String) call.argument(SPM_C_KEY);
            String spmD = (String) call.argument(SPM_D_KEY);
            String spm;
            // spmC is required and spmD is optional. For example, "c1" with "d2" gives "c1.d2",
            // and "c1" with no spmD gives "c1". A missing spmC is an error whatever spmD holds.
            // This method never reads the plain spm argument or args' "spm" entry.
            if (spmC != null) {
                spm = spmD != null ? spmC + "." + spmD : spmC;
            } else {
                logProtocol.logError(TAG, "exposureWithSpmCD::pageSpm|spmC is null");
                result.error("exposureWithSpmCD::pageSpm|spmC is null", null, null);
                return;
            }

            // Uses the same default event id, 2201, as the plain exposure handler.
            int eventId = getEventId(call, 2201);
            utProtocol.trackEvent(pageName, arg1, eventId, (Map) args, spm);
            result.success(null);
        } catch (Exception e) {
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            logProtocol.logError(TAG, "GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * Shared by the three event handlers. A present eventId overrides the handler's own default.
     */
    private int getEventId(@NonNull MethodCall call, int defaultEventId) {
        // The cast expects an Integer. Flutter's standard codec sends Dart ints that need more
        // than 32 bits as Long, which makes this cast throw. The calling handler's catch block
        // reports that.
        Integer eventId = (Integer) call.argument(EVENT_ID_KEY);
        if (eventId != null) {
            return eventId;
        } else {
            return defaultEventId;
        }
    }

    /**
     * leavePage 页面消失打点
     */
    private void leavePage(@NonNull Result result) {
        // There is no try block here, so an exception from the protocol calls propagates out of
        // onMethodCall instead of being turned into an error result.
        Activity activity = appProtocol.getCurrentActivity();
        if (activity == null) {
            logProtocol.logError(TAG, "leavePage::getCurrentActivity is null");
            result.error("leavePage::getCurrentActivity is null", null, null);
            return;
        }
        // Hands the current activity to setUserObject. No page name or spm is read for this call.
        utProtocol.setUserObject(activity);
        result.success(null);
    }


    /**
     * handleTouchEvent click
     */
    private void handleTouchEvent(@NonNull MethodCall call, @NonNull Result result) {
        String pageName = "";
        try {
            pageName = (String) call.argument(PAGE_NAME_KEY);
            if (TextUtils.isEmpty(pageName)) {
                logProtocol.logError(TAG, "touchEvent::pageName is null");
                result.error("touchEvent::pageName is null", null, null);
                return;
            }

            // The control name is taken from the arg1 argument. Only null is rejected, so "" is
            // accepted.
            String controlName = (String) call.argument(ARG1_KEY);
            if (controlName == null) {
                logProtocol.logError(TAG, "touchEvent::controlName(arg1) is null");
                result.error("touchEvent::controlName(arg1) is null", null, null);
                return;
            }
            // spm is resolved as in the exposure handler: the top-level spm first, then args'
            // "spm" entry.
            String spm = (String) call.argument(SPM_KEY);
            HashMap<String, String> args = (HashMap<String, String>) call.argument(ARGS_KEY);
            //如果arg是map ,spm为空 去map里面找
            if (args != null && spm == null) {
                spm = args.get("spm");
            }
            if (spm == null) {
                logProtocol.logError(TAG, "touchEvent::spm is nil");
                result.error("touchEvent::spm is nil", null, null);
                return;
            }
            // trackPageEvent takes no event id, so any eventId argument is ignored for touch
            // events.
            utProtocol.trackPageEvent(pageName, controlName, (Map) args, spm);
            result.success(null);
        } catch (Exception e) {
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            logProtocol.logError(TAG, "GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * handleTouchEventWithSpmCD 页面点击事件
     */
    private void handleTouchEventWithSpmCD(@NonNull MethodCall call, @NonNull Result result) {
        String pageName = "";
        try {
            pageName = (String) call.argument(PAGE_NAME_KEY);
            if (TextUtils.isEmpty(pageName)) {
                logProtocol.logError(TAG, "touchEventWithSpmCD::pageName is null");
                result.error("touchEventWithSpmCD::pageName is null", null, null);
                return;
            }

            String controlName = (String) call.argument(ARG1_KEY);
            if (controlName == null) {
                logProtocol.logError(TAG, "touchEventWithSpmCD::arg1 is null");
                result.error("touchEventWithSpmCD::arg1 is null", null, null);
                return;
            }

            HashMap<String, String> args = (HashMap<String, String>) call.argument(ARGS_KEY);
            String spmC = (String) call.argument(SPM_C_KEY);
            String spmD = (String) call.argument(SPM_D_KEY);

            String spm;
            // Unlike exposureWithSpmCD, both parts are required here. For example, "c1" with "d2"
            // gives "c1.d2", while "c1" with a null spmD is an error.
            if (spmC != null && spmD != null) {
                spm = spmC + "." + spmD;
            } else {
                logProtocol.logError(TAG, "touchEventWithSpmCD::spmC|spmD is null");
                result.error("touchEventWithSpmCD::spmC|spmD is null", null, null);
                return;
            }
            utProtocol.trackPageEvent(pageName, controlName, (Map) args, spm);
            result.success(null);
        } catch (Exception e) {
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            logProtocol.logError(TAG, "GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * updatePageName 绑定页面参数、并设置页面别名
     */
    private void updatePageName(@NonNull MethodCall call, @NonNull Result result) {
        // Both start as "" so the catch block can report them even if it runs before they are
        // read.
        String pageName = "";
        String spm = "";
        try {
            // The activity is checked first, so a missing activity is reported even when arguments
            // are also missing.
            Activity activity = appProtocol.getCurrentActivity();
            if (activity == null) {
                logProtocol.logError(TAG, "updatePageName::getCurrentActivity is null");
                result.error("updatePageName::getCurrentActivity is null", null, null);
                return;
            }

            pageName = (String) call.argument(PAGE_NAME_KEY);
            // Only null is rejected. An empty page name gets past this check and is passed to
            // setPageAlias.
            if (pageName == null) {
                logProtocol.logError(TAG, "updatePageName::pageName is null");
                result.error("updatePageName::pageName is null", null, null);
                return;
            }

            spm = (String) call.argument(SPM_KEY);
            if (spm == null) {
                logProtocol.logError(TAG, "updatePageName::spm is null");
                result.error("updatePageName::spm is null", null, null);
                return;
            }

            // Each optional entry is added only when it is non-empty, so an empty value leaves its
            // key out rather than binding "".
            Map<String, Object> config = new HashMap<>();
            String spmForParent = (String) call.argument("src_page_id");
            if (!TextUtils.isEmpty(spmForParent)) {
                config.put("src_page_id", spmForParent);
            }
            String srcClickSpm = (String) call.argument("src_click_spm");
            if (!TextUtils.isEmpty(srcClickSpm)) {
                config.put("src_click_spm", srcClickSpm);
            }
            // spm is known to be non-null at this point. An empty spm simply leaves "spm-cnt" out
            // of the config.
            if (!spm.isEmpty()) {
                config.put("spm-cnt", spm);
            }

            // Page properties are bound before the alias is set. Both calls use the activity
            // fetched at the start of the method.
            utProtocol.bindPageProperties(activity, config);
            utProtocol.setPageAlias(activity, pageName);
            result.success(null);
        } catch (Exception e) {
            Map<String, String> extData = new HashMap<>(2);
            extData.put("Exception stack", Log.getStackTraceString(e));
            extData.put(PAGE_NAME_KEY, pageName);
            extData.put(SPM_KEY, spm);
            logProtocol.logError(TAG, "! updatePageName::GenieUtPlugin Exception" + extData);
            result.error(extData.toString(), null, null);
        }
    }

    /**
     * updatePageProperties 更新页面参数
     *
     * @param call arguments Map<String, Object>
     */
    private void updatePageProperties(@NonNull MethodCall call, @NonNull Result result) {
        Activity activity = appProtocol.getCurrentActivity();
        if (activity == null) {
            logProtocol.logError(TAG, "updatePageProperties::getCurrentActivity is null");
            result.error("updatePageProperties::getCurrentActivity is null", null, null);
            return;
        }

        // The whole argument object is cast to a Map and bound as-is. A non-map argument throws
        // ClassCastException, which this method does not catch.
        utProtocol.bindPageProperties(activity, (Map<String, Object>) call.arguments());
        result.success(null);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Dart code must use the same channel name for its calls to reach this handler.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "genie_ut_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Each case completes the Result either here or inside its handler.
        switch (call.method) {
            case "getPlatformVersion":
                result.success(PlatformUtils.getPlatformVersion());
                break;
            case "touchEvent":
                handleTouchEvent(call, result);
                break;
            case "updatePageName":
                updatePageName(call, result);
                break;
            case "exposure":
                handleExposure(call, result);
                break;
            case "leavePage":
                leavePage(result);
                break;
            case "updatePageProperties":
                updatePageProperties(call, result);
                break;
            case "touchEventWithSpmCD":
                handleTouchEventWithSpmCD(call, result);
                break;
            case "exposureWithSpmCD":
                handleExposureWithSpmCD(call, result);
                break;
            case "commitEvent":
                commitEvent(call, result);
                break;
            // Method names with no case return notImplemented to the Dart side.
            default:
                result.notImplemented();

        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Clearing the handler stops calls from reaching this instance after detach. The channel
        // field still holds its old reference.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
    }
}
