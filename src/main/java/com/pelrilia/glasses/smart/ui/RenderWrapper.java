/*
 * A single shared instance decides once, from the glasses screen type, whether card rendering is
 * on. When it is on, it registers three JSON card templates, caches a binder per template name and
 * creates three render managers keyed by session id: main, encrypted main and notification.
 * getInstance(Context) must run before the no-argument getInstance, which throws until then. Every
 * public method except the two getInstance variants checks isRenderEnabled first and returns null
 * or does nothing when rendering is off. The render methods fill a cached binder, build a card
 * definition string and pass it to the manager for the target session, logging any Throwable
 * instead of propagating it.
 */
package com.pelrilia.glasses.smart.ui;

import android.content.Context;

import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.ui.ral.card.CardTemplateBinder;
import com.pelrilia.glasses.ui.render.AGSRenderManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from getInstance, because the constructor is private, so both maps below are
 * shared by every caller in the process.
 */
public class RenderWrapper {

    private static final String TAG = "RenderWrapper";

    /**
     * volatile makes the double-checked locking in getInstance(Context) hand other threads a fully
     * constructed object rather than one whose constructor has not finished.
     */
    private static volatile RenderWrapper instance;
    /**
     * Set from getApplicationContext() in the constructor, so the singleton does not keep hold of
     * whatever Activity or Service context the first caller passed in.
     */
    private Context context;
    
    // 渲染会话ID常量
    public static final String MAIN_SESSION_ID = "Chat_Bot_Template_Container";
    /**
     * Evaluates to "Chat_Bot_Template_Container_Enc", the key under which initRenderManagers
     * stores the encrypted manager.
     */
    public static final String MAIN_SESSION_ID_ENCRYPTED = MAIN_SESSION_ID + "_Enc";
    public static final String NOTIFICATION_SESSION_ID = "Chat_Bot_Template_MSG_Container";
    
    // AGSRenderManager实例，按会话ID管理
    private Map<String, AGSRenderManager> renderManagers = new HashMap<>();
    
    // CardTemplateBinder实例管理
    private Map<String, CardTemplateBinder> templateBinders = new HashMap<>();
    
    // 渲染功能开关标识
    private boolean isRenderEnabled = false;
    private String screenType = "0";

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument, even if it is a different context.
     */
    public static RenderWrapper getInstance(Context context) {
        // The unsynchronized check keeps the common path lock-free. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (RenderWrapper.class) {
                if (instance == null) {
                    instance = new RenderWrapper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取默认的渲染管理器
     */
    public AGSRenderManager getRenderManager() {
        // A null result here means either that rendering is disabled or that initRenderManagers
        // failed before storing the main manager. Callers cannot tell these two cases apart.
        if (!isRenderEnabled) {
            return null;
        }
        return renderManagers.get(MAIN_SESSION_ID);
    }

    
    /**
     * 清除所有渲染状态
     */
    public void renderClearAction() {
        // Clears only the main and notification sessions. The manager stored under
        // MAIN_SESSION_ID_ENCRYPTED is not touched by this call.
        renderClearAction(MAIN_SESSION_ID);
        renderClearAction(NOTIFICATION_SESSION_ID);
    }

    /**
     * 获取指定sessionId的渲染管理器
     * @param sessionId 渲染会话ID
     * @return 指定会话的渲染管理器
     */
    public AGSRenderManager getRenderManager(String sessionId) {
        if (!isRenderEnabled) {
            return null;
        }
        // Returns null for any id other than the three stored by initRenderManagers, and for every
        // id after release has emptied the map.
        return renderManagers.get(sessionId);
    }
    
    /**
     * 清除指定sessionId的渲染状态
     * @param sessionId 渲染会话ID
     */
    public void renderClearAction(String sessionId) {
        if (!isRenderEnabled) {
            return;
        }
        // Each clear is wrapped separately, so a failure in one session does not stop the next
        // call in renderClearAction() from clearing the other session.
        try {
            AGSRenderManager renderManager = getRenderManager(sessionId);
            if (renderManager != null) {
                renderManager.clearRenderState();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "renderClearAction error: ", e);
        }
    }
    
    /**
     * For code that runs after initialization and has no Context at hand. It throws
     * IllegalStateException instead of returning null if getInstance(Context) has never run.
     */
    public static RenderWrapper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RenderWrapper not initialized. Call getInstance(Context) first.");
        }
        return instance;
    }

    private RenderWrapper(Context context) {
        this.context = context.getApplicationContext();
        //初始化时，判断是否要进行渲染
        String glassScreenType = DeviceInfoAgent.getInstance().getGlassScreenType();
        Logger.debug(TAG, "screenType: " + glassScreenType);
        // An empty screen type or "0" leaves isRenderEnabled false and skips all template and
        // manager setup. Any other value, for example "1", enables rendering.
        if (glassScreenType.isEmpty() || "0".equals(glassScreenType)) {
            Logger.debug(TAG, "RenderWrapper disabled due to screenType: " + glassScreenType);
            return;
        }
        // The flag is set before initialization runs. If initRenderManagers fails partway,
        // rendering stays enabled with whatever entries were stored before the failure.
        isRenderEnabled = true;
        initRenderManagers();
    }
    
    /**
     * 初始化渲染管理器和注册模板
     */
    private void initRenderManagers() {
        // One try block covers every step. A failure while registering one template skips all
        // later templates and all three managers, and the getters then return null for the missing
        // entries.
        try {
            
            // The scan template has no {{ }} placeholders, only a looping animation of two icon
            // slices. This is why renderScanFuAction builds it without any set calls.
            AGSRenderManager.registerCardTemplate("AGS_SCAN_FU",
                    "{\n" +
                            "  \"type\": \"container\",\n" +
                            "  \"props\": {\n" +
                            "    \"direction\": \"column\",\n" +
                            "    \"width\": \"fill\",\n" +
                            "    \"height\": \"wrap\",\n" +
                            "    \"margin\": \"0 190px 0 0\",\n" +
                            "    \"align_items\": \"center\",\n" +
                            "    \"background_color\": \"#000000\"\n" +
                            "  },\n" +
                            "  \"children\": [\n" +
                            "    {\n" +
                            "      \"type\": \"animation\",\n" +
                            "      \"props\": {\n" +
                            "        \"repeat\": \"0\",\n" +
                            "        \"slices\": [{\"src\":\"scan_fu\",\"src_type\":\"icon\",\"repeat\":\"1\",\"duration\":\"0\"},{\"src\":\"scan_loading\",\"src_type\":\"icon\",\"repeat\":\"0\",\"duration\":\"0\"}],\n" +
                            "        \"width\": \"236px\",\n" +
                            "        \"height\": \"260px\",\n" +
                            "        \"scale_type\": \"fit_center\",\n" +
                            "        \"auto_play\": \"true\"\n" +
                            "      }\n" +
                            "    }]\n" +
                            "}");

            // The template must be registered before forTemplate is called for the same name; each
            // binder below follows its registerCardTemplate call for this reason.
            CardTemplateBinder templateBinderScanFU = CardTemplateBinder.forTemplate("AGS_SCAN_FU");
            templateBinderScanFU.printFieldInfo();
            templateBinders.put("AGS_SCAN_FU", templateBinderScanFU);

            // Placeholders in this template are exit_hint, show_sys_tip, sys_tip, delay,
            // scroll_type, scroll_interval, scroll_step, message and icon_key. The two "if"
            // expressions on show_sys_tip mean only one child is shown: the auto-scrolling
            // rich-text message when it is false, or the centred sys_tip text when it is true.
            AGSRenderManager.registerCardTemplate("AGS_QA_COMMON",
                    "{\n" +
                            "    \"type\": \"container\",\n" +
                            "    \"props\": {\n" +
                            "        \"direction\": \"column\",\n" +
                            "        \"width\": \"fill\",\n" +
                            "        \"height\": \"wrap\",\n" +
                            "        \"align_items\": \"center\",\n" +
                            "        \"margin\": \"0 339px 0 0\",\n" +
                            "        \"background_color\": \"#000000\"\n" +
                            "    },\n" +
                            "    \"children\": [\n" +
                            "        {\n" +
                            "            \"type\": \"container\",\n" +
                            "            \"props\": {\n" +
                            "                \"direction\": \"row\",\n" +
                            "                \"width\": \"fill\",\n" +
                            "                \"height\": \"wrap\",\n" +
                            "                \"justify_content\": \"center\",\n" +
                            "                \"margin\": \"0 0 0 19px\"\n" +
                            "            },\n" +
                            "            \"children\": [\n" +
                            "                {\n" +
                            "                    \"type\": \"text\",\n" +
                            "                    \"props\": {\n" +
                            "                        \"text\": \"{{ exit_hint }}\",\n" +
                            "                        \"text_size\": \"16px\",\n" +
                             "                        \"text_color\": \"#269938\",\n" +
                            "                        \"width\": \"wrap\",\n" +
                            "                        \"height\": \"wrap\"\n" +
                            "                    }\n" +
                            "                }\n" +
                            "            ]\n" +
                            "        },\n" +
                            "        {\n" +
                            "            \"type\": \"stack\",\n" +
                            "            \"props\": {\n" +
                            "                \"width\": \"427px\",\n" +
                            "                \"height\": \"155px\",\n" +
                            "                \"background_color\": \"#000000\"\n" +
                            "            },\n" +
                            "            \"children\": [\n" +
                            "                {\n" +
                            "                    \"type\": \"container\",\n" +
                            "                    \"props\": {\n" +
                            "                        \"direction\": \"column\",\n" +
                            "                        \"width\": \"427px\",\n" +
                            "                        \"height\": \"130px\",\n" +
                            "                        \"justify_content\": \"flex_start\",\n" +
                            "                        \"corner_radius\": \"12px\",\n" +
                            "                        \"border_color\": \"#40ff5e\",\n" +
                            "                        \"gravity\": \"top | center\",\n" +
                            "                        \"border_width\": \"3px\",\n" +
                            "                        \"padding\": \"16px 9px 16px 0\"\n" +
                            "                    },\n" +
                            "                    \"children\": [\n" +
                            "                        {\n" +
                            "                            \"type\": \"container\",\n" +
                            "                            \"if\": \"{{ not show_sys_tip }}\",\n" +
                            "                            \"props\": {\n" +
                            "                                \"direction\": \"column\",\n" +
                            "                                \"interactive\": \"true\",\n" +
                            "                                \"width\": \"395px\",\n" +
                            "                                \"height\": \"88px\",\n" +
                            "                                \"auto_scroll_start_delay\": \"{{ delay }}\",\n" +
                            "                                \"auto_scroll_type\": \"{{ scroll_type }}\",\n" +
                            "                                \"auto_scroll_interval\": \"{{ scroll_interval }}\",\n" +
                            "                                \"auto_scroll_step\": \"{{ scroll_step }}\",\n" +
                            "                                \"scrollable\": \"true\"\n" +
                            "                            },\n" +
                            "                            \"children\": [\n" +
                            "                                {\n" +
                            "                                    \"type\": \"richtext\",\n" +
                            "                                    \"props\": {\n" +
                            "                                        \"content\": \"{{ message }}\",\n" +
                            "                                        \"width\": \"fill\",\n" +
                            "                                        \"height\": \"wrap\",\n" +
                            "                                        \"text_size\": \"15px\",\n" +
                            "                                        \"text_color\": \"#40ff5e\",\n" +
                            "                                        \"text_align\": \"start\"\n" +
                            "                                    }\n" +
                            "                                }\n" +
                            "                            ]\n" +
                            "                        },\n" +
                            "                        {\n" +
                            "                            \"type\": \"text\",\n" +
                            "                            \"if\": \"{{ show_sys_tip }}\",\n" +
                            "                            \"props\": {\n" +
                            "                                \"text\": \"{{sys_tip}}\",\n" +
                            "                                \"width\": \"fill\",\n" +
                            "                                \"height\": \"wrap\",\n" +
                            "                                \"text_size\": \"16px\",\n" +
                            "                                \"text_color\": \"#40ff5e\",\n" +
                            "                                \"margin\": \"0 36px 0 0\",\n" +
                            "                                \"text_align\": \"center\"\n" +
                            "                            }\n" +
                            "                        }\n" +
                            "                    ]\n" +
                            "                },\n" +
                            "                {\n" +
                            "                    \"type\": \"container\",\n" +
                            "                    \"props\": {\n" +
                            "                        \"direction\": \"column\",\n" +
                            "                        \"width\": \"72px\",\n" +
                            "                        \"height\": \"wrap\",\n" +
                            "                        \"align_items\": \"center\",\n" +
                            "                        \"gravity\": \"center | bottom\",\n" +
                            "                        \"background_color\": \"#000000\"\n" +
                            "                    },\n" +
                            "                    \"children\": [\n" +
                            "                        {\n" +
                            "                            \"type\": \"icon\",\n" +
                            "                            \"props\": {\n" +
                            "                                \"width\": \"52px\",\n" +
                            "                                \"height\": \"52px\",\n" +
                            "                                \"icon_token\": \"{{ icon_key }}\",\n" +
                            "                                \"scale_type\": \"fit_center\"\n" +
                            "                            }\n" +
                            "                        }\n" +
                            "                    ]\n" +
                            "                }\n" +
                            "            ]\n" +
                            "        }\n" +
                            "    ]\n" +
                            "}");

            // Cached under the same name renderQAAction reads back, so the two string literals
            // must stay identical.
            CardTemplateBinder templateBinderQACommon = CardTemplateBinder.forTemplate("AGS_QA_COMMON");
            templateBinderQACommon.printFieldInfo();
            templateBinders.put("AGS_QA_COMMON", templateBinderQACommon);


            // Fills icon_token and message. No method in this class renders this template
            // directly; callers pass those keys to renderTemplateAction with a session id such as
            // NOTIFICATION_SESSION_ID.
            AGSRenderManager.registerCardTemplate("AGS_NOTIFICATION",
                    "{\n" +
                            "  \"type\": \"container\",\n" +
                            "  \"props\": {\n" +
                            "    \"direction\": \"row\",\n" +
                            "    \"width\": \"318px\",\n" +
                            "    \"height\": \"53px\",\n" +
                            "    \"align_self\": \"center\",\n" +
                            "    \"justify_content\": \"center\",\n" +
                            "    \"align_items\": \"center\",\n" +
                            "    \"margin\": \"0 168px 0 0\",\n" +
                            "    \"corner_radius\": \"16px\",\n" +
                            "    \"border_width\": \"2px\",\n" +
                            "    \"border_color\": \"#40ff5e\",\n" +
                            "    \"background_color\": \"#000000\"\n" +
                            "  },\n" +
                            "  \"children\": [\n" +
                            "    {\n" +
                            "      \"type\": \"icon\",\n" +
                            "      \"props\": {\n" +
                            "        \"width\": \"24px\",\n" +
                            "        \"height\": \"24px\",\n" +
                            "        \"icon_token\": \"{{ icon_token }}\",\n" +
                            "        \"scale_type\": \"fit_center\"\n" +
                            "      }\n" +
                            "    },\n" +
                            "    {\n" +
                            "      \"type\": \"text\",\n" +
                            "      \"props\": {\n" +
                            "        \"text\": \"{{ message }}\",\n" +
                            "        \"width\": \"wrap\",\n" +
                            "        \"height\": \"wrap\",\n" +
                            "        \"text_size\": \"16px\",\n" +
                            "        \"text_color\": \"#40ff5e\",\n" +
                            "        \"margin\": \"8px 0 0 0\"\n" +
                            "      }\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}");
            //AGS_NOTIFICATION
            CardTemplateBinder templateBinderNotification = CardTemplateBinder.forTemplate("AGS_NOTIFICATION");
            templateBinderNotification.printFieldInfo();
            // Stored after printFieldInfo, so an exception thrown there leaves no binder for this
            // name, and nothing after it in the try block runs.
            templateBinders.put("AGS_NOTIFICATION", templateBinderNotification);
            
            // 创建三个渲染管理器
            // 1. 普通容器
            AGSRenderManager containerManager = new AGSRenderManager(
                context, null, MAIN_SESSION_ID, null, 
                AGSRenderManager.DeviceRole.PHONE);
            // All three managers use the PHONE device role and pass null for the second and fourth
            // constructor arguments. Each is stored under the same id it was given as its session
            // id.
            renderManagers.put(MAIN_SESSION_ID, containerManager);
            
            // 2. 加密容器
            AGSRenderManager encryptedManager = new AGSRenderManager(
                context, null, MAIN_SESSION_ID_ENCRYPTED, null, 
                AGSRenderManager.DeviceRole.PHONE, true);
            // The encrypted manager differs from the others only by the extra trailing true
            // argument and its session id.
            renderManagers.put(MAIN_SESSION_ID_ENCRYPTED, encryptedManager);

            // 3. 消息容器
            AGSRenderManager notificationManager = new AGSRenderManager(
                context, null, NOTIFICATION_SESSION_ID, null,
                AGSRenderManager.DeviceRole.PHONE);
            renderManagers.put(NOTIFICATION_SESSION_ID, notificationManager);
            
            // Logged only when every registration and all three managers succeeded, because any
            // earlier throw jumps straight to the catch.
            Logger.debug(TAG, "AGSRenderManager初始化成功");
            
        } catch (Throwable e) {
            Logger.error(TAG, "initRenderManagers error: ", e);
        }
    }
    
    /**
     * 获取通知渲染管理器
     * @return 通知容器渲染管理器
     */
    public AGSRenderManager getNotificationRenderManager() {
        if (!isRenderEnabled) {
            return null;
        }
        // Same as getRenderManager(NOTIFICATION_SESSION_ID).
        return renderManagers.get(NOTIFICATION_SESSION_ID);
    }
    
    /**
     * 获取指定模板的binder
     * @param templateName 模板名称
     * @return CardTemplateBinder实例
     */
    public CardTemplateBinder getTemplateBinder(String templateName) {
        if (!isRenderEnabled) {
            return null;
        }
        // Returns null for a name that was never registered here or cached by
        // renderTemplateAction, and for every name after release.
        return templateBinders.get(templateName);
    }
    
    /**
     * 动态注册新模板
     * @param templateName 模板名称
     * @param templateJson 模板JSON内容
     */
    public void registerTemplate(String templateName, String templateJson) {
        if (!isRenderEnabled) {
            return;
        }
        try {
            // If the name already exists, the put below replaces the cached binder with the one
            // forTemplate now returns. Later renders by that name use the new binder.
            AGSRenderManager.registerCardTemplate(templateName, templateJson);
            
            // 为新模板创建binder
            CardTemplateBinder binder = CardTemplateBinder.forTemplate(templateName);
            // If registration or binder creation throws, the map is left as it was for this name
            // and the error is only logged.
            binder.printFieldInfo();
            templateBinders.put(templateName, binder);
            
            Logger.debug(TAG, "模板注册成功: " + templateName);
        } catch (Throwable e) {
            Logger.error(TAG, "注册模板失败: " + templateName, e);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // When rendering was never enabled, nothing is cleared, but the release message below
            // is still logged.
            if (isRenderEnabled) {
                // 清除所有渲染状态
                for (AGSRenderManager manager : renderManagers.values()) {
                    if (manager != null) {
                        manager.clearRenderState();
                    }
                }
                
                // 清空管理器
                renderManagers.clear();
                
                // 清空模板绑定器
                templateBinders.clear();
            }
            
            Logger.debug(TAG, "资源已释放");
        } catch (Throwable e) {
            Logger.error(TAG, "释放资源失败: ", e);
        }
    }
    
    /**
     * QA结果渲染方法
     * @param iconKey 图标key
     * @param exitHint 退出提示
     * @param message 消息内容
     */
    public void renderQAAction(String iconKey, String exitHint, String message) {
        if (!isRenderEnabled) return;
        try {
            CardTemplateBinder binderQACommon = templateBinders.get("AGS_QA_COMMON");
            if (binderQACommon != null) {
                // Sets every placeholder of AGS_QA_COMMON on each call. show_sys_tip is false, so
                // the scrolling message branch is shown and sys_tip is set but hidden. Scrolling
                // is "continue" with interval "300", step "1" and delay 0; delay is the only
                // number, while the other values are strings.
                String cardDefine = binderQACommon.set("exit_hint", exitHint).set("icon_key", iconKey).set("show_sys_tip", false)
                        .set("sys_tip", "正在分析福卡中...").set("scroll_type", "continue")
                        .set("scroll_interval", "300").set("scroll_step", "1").set("message", message)
                        .set("delay", 0).buildCardDefine();

                // A null definition, or a missing main manager after release, ends the call
                // without rendering or logging.
                if (cardDefine != null) {
                    AGSRenderManager mainRenderManager = renderManagers.get(MAIN_SESSION_ID);
                    if (mainRenderManager != null) {
                        // Always draws into the main session; this method has no way to target the
                        // notification or encrypted sessions.
                        mainRenderManager.render(cardDefine);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "renderQAAction error: ", e);
        }
    }

    /**
     * 扫福动画渲染方法
     */
    public void renderScanFuAction() {
        if (!isRenderEnabled) return;
        try {
            CardTemplateBinder binderScanFU = templateBinders.get("AGS_SCAN_FU");
            if (binderScanFU != null) {
                // Builds without setting values, because the scan template has no placeholders to
                // fill.
                String cardDefine = binderScanFU.buildCardDefine();

                if (cardDefine != null) {
                    // Uses the same main session as renderQAAction, so whichever of the two runs
                    // later is the one whose card was sent last.
                    AGSRenderManager mainRenderManager = renderManagers.get(MAIN_SESSION_ID);
                    if (mainRenderManager != null) {
                        mainRenderManager.render(cardDefine);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "renderScanFuAction error: ", e);
        }
    }

    /**
     * 通过模板名字渲染方法，发送指定sessionId渲染消息
     * 
     * @param templateName 模板名称
     * @param sessionId 渲染会话ID
     * @param params 模板参数
     */
    public void renderTemplateAction(String templateName, String sessionId, Map<String, Object> params) {
        if (!isRenderEnabled) {
            return;
        }
        
        try {
            // 获取或创建模板绑定器
            
            CardTemplateBinder binder = templateBinders.get(templateName);
            if (binder != null) {
                // 复用现有实例
                Logger.debug(TAG, "renderTemplateAction - Reusing cached binder: " + binder.hashCode() + " for template: " + templateName);
            } else {
                // 创建新实例并缓存
                binder = CardTemplateBinder.forTemplate(templateName);
                // From then on getTemplateBinder returns this binder, and repeated calls with the
                // same name reuse it.
                templateBinders.put(templateName, binder);
                Logger.debug(TAG, "renderTemplateAction - Created new binder: " + binder.hashCode() + " for template: " + templateName);
            }
            
            // 设置参数
            for (Map.Entry<String, Object> param : params.entrySet()) {
                binder.set(param.getKey(), param.getValue());
            }
            
            // 构建卡片定义
            String cardDefine = binder.buildCardDefine();
            if (cardDefine != null) {
                // Unlike renderQAAction, this looks the manager up through getRenderManager. An
                // unknown sessionId returns null, and the built card is dropped without a log
                // entry.
                AGSRenderManager renderManager = getRenderManager(sessionId);
                if (renderManager != null) {
                    renderManager.render(cardDefine);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "renderTemplateAction error: ", e);
        }
    }
}
