/*
 * Builds render commands for the glasses display and sends them over the connectivity manager.
 * Each render method creates fresh objects: a RenderWrapperData with a uri and a QuarkData (appId,
 * config header, dataSource map), or a QuarkToastData for toasts. It then passes them to
 * sendRenderCommand or sendRenderCommandToast. Those methods serialize the object to JSON with
 * fastjson, wrap it in an AGSRequireData with a fixed action and device type, and send it
 * asynchronously. The six bicycle methods first return without sending when the screen type is
 * "0"; the two scan-fu methods skip that check. Everything is static with no mutable state, and
 * send failures are logged rather than passed to callers.
 */
package com.pelrilia.glasses.smart.ui.quark;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.utils.SRLog;
import com.pelrilia.glasses.smart.ui.quark.model.QuarkConfig;
import com.pelrilia.glasses.smart.ui.quark.model.QuarkData;
import com.pelrilia.glasses.smart.ui.quark.model.QuarkToastData;
import com.pelrilia.glasses.smart.ui.quark.model.RenderWrapperData;
import com.gpass.connectivity.ConnectivityException;
import com.gpass.connectivity.manager.AGSConnectivityManager;
import com.gpass.connectivity.mode.AGSRequireData;

public class QuarkRenderWrapper {


    // 通用
    private static final String TAG = "QuarkRenderWrapper";

    /**
     * Every request from both send methods carries this same action, so toasts and full renders
     * travel on one channel and differ only by the uri inside the serialized payload.
     */
    private static final String QUARK_RENDER_ACTION = "ACTION_QUARK_RENDER_TO_GLASSES";

    /**
     * Set as appId on every bicycle render, including the exit command, so all of them address the
     * same app.
     */
    private static final String BICYCLE_APP_ID = "shared_bikes";
    /**
     * appId used only by the two scan-fu renders.
     */
    private static final String QUARK_APP_ID = "AntGlassesService";

    /**
     * Shows the given markdown under the scan-fu title with one prompt entry. id becomes msgId and
     * hasNext is always false. Unlike the bicycle renders, no screen type check is made, so this
     * sends on every device.
     */
    public static void renderQAWUFU(String data, String id) {
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_MARKDOWN;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = QUARK_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = QuarkConstants.CONFIG_ICON_ALIPAY;
        quarkConfig.title = QuarkConstants.CONFIG_TITLE_SCAN_FU;
        quarkConfig.prompt = new JSONArray();
        quarkConfig.prompt.add("KEY_BACK/双击 · 退出");

        quarkData.dataSource = new JSONObject();
        quarkData.dataSource.put("markdown", data);
        quarkData.dataSource.put("msgId", id);
        quarkData.dataSource.put("hasNext", false);
        sendRenderCommand(renderWrapperData);
    }

    /**
     * Opens the camera screen for a timed photo. prompt is set to an empty array, so an empty list
     * is serialized rather than a single entry.
     */
    public static void renderScanFu() {
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_CAMERA;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = QUARK_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = QuarkConstants.CONFIG_ICON_ALIPAY;
        quarkConfig.title = QuarkConstants.CONFIG_TITLE_SCAN_FU;
        quarkConfig.prompt = new JSONArray();

        quarkData.dataSource = new JSONObject();
        quarkData.dataSource.put("action", QuarkConstants.ACTION_TIME_PHOTO);
        quarkData.dataSource.put("sightType", "aiSight");
        // countDown is 3000 and both timeouts are 15000, so each timeout is five times the
        // countdown in whatever unit the receiver applies.
        quarkData.dataSource.put("countDown", 3000);
        quarkData.dataSource.put("takePhotoTimeout", 15000);
        quarkData.dataSource.put("noOptTimeout", 15000);
        sendRenderCommand(renderWrapperData);
    }

    // bicycle

    public static void renderBicycleMarkdown(String markdown, String id) {
        // Runs before any object is built, so a screen type of "0" sends nothing and only logs.
        // equals is called on the returned value, so a null screen type throws
        // NullPointerException here, outside the try blocks of the send methods.
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderBicycleMarkdown");
            return;
        }
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_MARKDOWN;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = BICYCLE_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = QuarkConstants.CONFIG_ICON_ALIPAY_BICYCLE_24;
        quarkConfig.title = QuarkConstants.CONFIG_TITLE_BICYCLE;
        quarkData.dataSource = new JSONObject();
        // Center
        markdown = String.format("<center>%s</center>", markdown);
        quarkData.dataSource.put("markdown", markdown);
        quarkData.dataSource.put("msgId", id);
        quarkData.dataSource.put("hasNext", false);
        sendRenderCommand(renderWrapperData);
    }

    /**
     * Unlike the markdown render, the header title comes from the caller, and state is forwarded
     * unchanged under the "state" key. No prompt is set.
     */
    public static void renderBicycleScan(String title, String state) {
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderBicycleScan");
            return;
        }
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_SCAN;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = BICYCLE_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = QuarkConstants.CONFIG_ICON_ALIPAY_BICYCLE_24;
        quarkConfig.title = title;
        quarkData.dataSource = new JSONObject();
        quarkData.dataSource.put("state", state);
        sendRenderCommand(renderWrapperData);
    }

    /**
     * Toasts use QuarkToastData instead of RenderWrapperData, so they carry no appId or config and
     * go through sendRenderCommandToast. Every text field is copied as given, including nulls.
     */
    public static void renderBicycleToast(String text, String subText,
                                          String type, String tone, String position) {
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderBicycleToast");
            return;
        }
        QuarkToastData quarkToastData = new QuarkToastData();
        quarkToastData.uri = QuarkConstants.URI_TOAST;
        QuarkToastData.ToastData data = new QuarkToastData.ToastData();
        quarkToastData.data = data;
        data.text = text;
        data.subText = subText;
        data.type = type;
        data.position = position;
        data.tone = tone;
        sendRenderCommandToast(quarkToastData);
    }


    /**
     * Sends only the exit uri and the bicycle appId, with no config or data source.
     */
    public static void renderBicycleExit() {
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderBicycleScan");
            return;
        }
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_EXIT;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = BICYCLE_APP_ID;

        sendRenderCommand(renderWrapperData);
    }

    /**
     * Card render for the shared-bikes return screen. The config logo and title are empty strings
     * and the prompt is empty, so all visible header content travels in dataSource under the keys
     * the template reads, alongside ride time, duration and three action labels.
     */
    public static void renderSharedBikesReturn(String logo, String title, String subtitle,
                                               String ride_time, String duration,
                                               String action1, String action2, String action3) {
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderSharedBikesReturn");
            return;
        }
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_DSL_SHARED_BIKES_RETURN;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = BICYCLE_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = "";
        quarkConfig.title = "";
        quarkConfig.prompt = new JSONArray();
        quarkData.dataSource = new JSONObject();
        quarkData.dataSource.put("logo", logo);
        quarkData.dataSource.put("title", title);
        quarkData.dataSource.put("subtitle", subtitle);

        quarkData.dataSource.put("ride_time", ride_time);
        quarkData.dataSource.put("duration", duration);
        quarkData.dataSource.put("action1", action1);
        quarkData.dataSource.put("action2", action2);
        quarkData.dataSource.put("action3", action3);
        // This md5 literal and the return bundle location form a fixed pair; the unlock render
        // sends its own different pair, so changing one template means keeping its literal in
        // step.
        quarkData.md5 = "de32cb788e4daa396921bf5fdda57d90";
        quarkData.bundle = QuarkConstants.BUNDLE_SHARED_BIKES_RETURN;
        sendRenderCommand(renderWrapperData);
    }


    /**
     * Same shape as renderSharedBikesReturn, but with two title/content rows in place of ride_time
     * and duration, and with the unlock URI, md5 and bundle.
     */
    public static void renderSharedBikesUnlock(String logo, String title, String subtitle,
                                               String row_1_title, String row_1_content,
                                               String row_2_title, String row_2_content,
                                               String action1, String action2, String action3) {
        if (DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")) {
            Logger.info(TAG, "skip the renderSharedBikesUnlock");
            return;
        }
        RenderWrapperData renderWrapperData = new RenderWrapperData();
        renderWrapperData.uri = QuarkConstants.URI_DSL_SHARED_BIKES_UNLOCK;
        QuarkData quarkData = new QuarkData();
        renderWrapperData.data = quarkData;
        quarkData.appId = BICYCLE_APP_ID;

        QuarkConfig quarkConfig = new QuarkConfig();
        quarkData.config = quarkConfig;
        quarkConfig.logo = "";
        quarkConfig.title = "";
        quarkConfig.prompt = new JSONArray();
        quarkData.dataSource = new JSONObject();
        quarkData.dataSource.put("logo", logo);
        quarkData.dataSource.put("title", title);
        quarkData.dataSource.put("subtitle", subtitle);

        quarkData.dataSource.put("row_1_title", row_1_title);
        quarkData.dataSource.put("row_1_content", row_1_content);
        quarkData.dataSource.put("row_2_title", row_2_title);
        quarkData.dataSource.put("row_2_content", row_2_content);
        quarkData.dataSource.put("action1", action1);
        quarkData.dataSource.put("action2", action2);
        quarkData.dataSource.put("action3", action3);
        quarkData.md5 = "afb079a0d84e3459104099932fdeda45";
        quarkData.bundle = QuarkConstants.BUNDLE_SHARED_BIKES_UNLOCK;
        sendRenderCommand(renderWrapperData);
    }


    /**
     * The whole wrapper is serialized, so the field names of RenderWrapperData, QuarkData and
     * QuarkConfig become the JSON keys the glasses receive. traceId is never assigned here, so the
     * log shows whatever value AGSRequireData starts with.
     */
    public static void sendRenderCommand(RenderWrapperData requestParam) {
        try {
            AGSRequireData agsRequireData = new AGSRequireData();
            agsRequireData.action = QUARK_RENDER_ACTION;
            agsRequireData.type =
                    AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
            agsRequireData.data = JSON.toJSONString(requestParam);
            SRLog.i(TAG, "sendRenderCommand start  " +
                    "action:" + agsRequireData.action +
                    ", data : " + agsRequireData.data +
                    ", data trace: " + agsRequireData.traceId);
            // Sending is asynchronous and the method returns nothing. ConnectivityException is
            // caught first so its msg field can be logged; any other Throwable, including a
            // serialization failure, is also logged and swallowed, so callers never learn of a
            // failure.
            AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
        } catch (ConnectivityException e) {
            SRLog.e(TAG, "sendRenderCommand connectivityException, msg: " + e.msg, e);
        } catch (Throwable t) {
            SRLog.e(TAG, "sendRenderCommand error: ", t);
        }
    }

    /**
     * Matches sendRenderCommand step for step except for the log text; it exists because the toast
     * payload is a separate type from RenderWrapperData.
     */
    public static void sendRenderCommandToast(QuarkToastData requestParam) {
        try {
            AGSRequireData agsRequireData = new AGSRequireData();
            agsRequireData.action = QUARK_RENDER_ACTION;
            agsRequireData.type =
                    AGSRequireData.AGSRequireType.AGS_DEVICE.getType();
            agsRequireData.data = JSON.toJSONString(requestParam);
            SRLog.i(TAG, "sendRenderCommandToast start  " +
                    "action:" + agsRequireData.action +
                    ", data : " + agsRequireData.data +
                    ", data trace: " + agsRequireData.traceId);
            AGSConnectivityManager.getInstance().asyncSendData(agsRequireData);
        } catch (ConnectivityException e) {
            SRLog.e(TAG, "sendRenderCommandToast " +
                    "connectivityException, msg: " + e.msg, e);
        } catch (Throwable t) {
            SRLog.e(TAG, "sendRenderCommandToast error: ", t);
        }
    }
}
