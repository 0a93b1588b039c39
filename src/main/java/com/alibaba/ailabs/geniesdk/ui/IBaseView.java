package com.alibaba.ailabs.geniesdk.ui;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks a page receives from the voice engine: recognition, routing, TTS text and engine
 * notifications.
 */
public interface IBaseView {

    /**
     * Genie 多轮对话page name列表
     *
     * @param type   默认0，优先级(0>1>2), 传递4为刷新多轮对话
     * @param result 降级时的 pageName 列表
     */
    void updateGenieTextByPageName(int type, String result);

    /**
     * 刷新Genie多轮对话
     *
     * @param type 对话类型   genie文本 数据源文本 提示文本
     * @param list 具体文本
     */
    void updateGenieText(int type, List<String> list);

    /**
     * 接受路由返回 点语协议
     *
     * @param resultCode 错误码
     * @param protocol   协议
     * @param module     module
     * @param command    command
     * @param jsonString json数据内容
     * @param dialogId   dialog id
     * @return 路由匹配结果
     */
    int onRouterDispatch(int resultCode, ProtocolData protocol, String module,
                         String command, String jsonString, String dialogId) throws JSONException;

    /**
     * 为当前页面设置全双工 Intent 类型被打断后是否删除上下文
     *
     * @param type 全双工 Intent 类型，0：需要删除，1：不需要删除
     */
    void setFullDuplexDialogRenew(int type);

    /**
     * 接收ASR的ok 文本
     *
     * @param resultCode 错误码
     * @param protocol   协议
     */
    void onRecognizeResult(int resultCode, ProtocolData protocol);

    /**
     * asr 开始录音
     */
    void onRecordStart(int requestId);

    /**
     * 录音的声音数据
     *
     * @param requestId  录音请求id
     * @param volumeSize 声音大小
     */
    void onVolume(int requestId, int volumeSize);

    /**
     * asr 识别后的文本
     *
     * @param requestId  录音请求id
     * @param value      识别的对应文本
     * @param isFinal    是否是最终识别结果
     * @param isCompound 是否有compound, 是否可以发起request api
     */
    void onStreaming(int requestId, String value, boolean isFinal, boolean isCompound);

    /**
     * 接收nlp的文本
     *
     * @return 路由匹配结果
     */
    int onPretreatedResult(int resultCode, ProtocolData protocol, String module,
                        String command, JSONObject jsonObject, String asrResult);

    /**
     * asr 录音结束
     *
     * @param resultCode 错误码
     */
    void onRecordStop(int resultCode);

    /**
     * Returns true when full-duplex interaction should not apply to the current page.
     */
    boolean fullDuplexCurPageInBlackList();

    void showUi(boolean animation);

    /**
     * hasReason tells the page whether a cause accompanies the request to hide.
     */
    void hideUi(boolean hasReason);

    /**
     * 引擎的回调通知
     *
     * @param type    通知类型
     * @param obj1    对象1
     * @param para1   参数1
     * @param obToc   参数2
     */
    void onNotify(@NotifyType int type, Object obj1, int para1, int obToc);

    /**
     * 用于麦克风开启，UI关闭，需要展示UI的情况
     *
     * @param id     请求id
     * @param gesture 手势（0 顶部向下下滑 1生日手势 2麦克风）
     */
    void showGestureAnimation(int id, String gesture);

    /**
     * Reports the page's visibility state after showUi or hideUi.
     */
    boolean isUiShowing();

    /**
     * SOURCE retention keeps these annotations for compile-time checks only. At runtime the values
     * are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GenieTextType {
        int GENIE_TEXT_TYPE_NORMAL = 10001;           //普通文本提示
        int GENIE_TEXT_TYPE_TIPS = 10002;             //展示tips信息
        int GENIE_TEXT_TYPE_MESSAGE = 10003;          //优化消息的展示，一次text item
        int GENIE_SINGLE_TEXT_TYPE_MESSAGE = 10004;   //单个云端文本的展示，
    }

    /**
     * Every value here must stay distinct so that each type maps to a single case. Deprecated
     * codes keep their numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NotifyType {

        /**
         * Codes are mixed decimal and hex. For example 0x3f5 is 1013 and 0x44d is 1101.
         */
        int NOTIFY_TYPE_ONLINE_STATUS = 0;

        int NOTIFY_TYPE_LAN_CONNECTOR_STATUS = 2;

        @Deprecated
        int NOTIFY_TYPE_ACTIVE_STATUS = 1;

        @Deprecated
        int NOTIFY_AUDIO_FOCUS_STATUS = 0x3ea; //1002

        int NOTIFY_QR_CODE_MESSAGE = 0x07;  //message 二维码

        int NOTIFY_BINDER_USER = 0x06;//绑定请求

        int NOTIFY_PUSH_MESSAGE = 4;

        @Deprecated
        int NOTIFY_AUDIO_STATUS = 5;
        int NOTIFY_KILL_SELF = 0x3f5;  //退出自己

        int NOTIFY_START_AVE_VISION_ENGINE = 0x44d;     //启动引擎

        int NOTIFY_GMA_ATTACH_CHANGED = 0x44f;     //当前GMA attach状态改变

        int NOTIFY_SPEECH_INTERACTION_STATUS = 0x454;

        @Deprecated
        int NOTIFY_DEVICE_MODE_CHANGE = 21;

        @Deprecated
        int NOTIFY_INNER_REQUEST_CALLBACK = 8;

        @Deprecated
        int NOTIFY_THIRD_APP_CONTEXT = 3;//帮别人答应的

        @Deprecated
        int NOTIFY_REQUEST_AUDIO_FOCUS = 9;

        @Deprecated
        int NOTIFY_SET_MUTE = 14;//是否需要静音 1 静音 0 恢复音量

        int NOTIFY_BLUETOOTH_STATUS = 0xf;//提示tts 不能播放音乐

        int NOTIFY_TTS_STATUS = 10;

        @Deprecated
        int NOTIFY_PROMPT_STATUS = 11;//提示tts 某些状态的开始结束

        @Deprecated
        int NOTIFY_UI_STATUS = 12;//提示UI 某些状态的开始结束

        int NOTIFY_SET_VOLUME = 13; //设置当前的音量

        int NOTIFY_VOLUME_CHANGE = 16;

        int NOTIFY_TALK_STATUS = 0x3f2; //1010

        int NOTIFY_TTS_PLAY_TXT = 0x3f3; //1011

        /**
         * 0x3f3 is 1011, and 1011 * 10 + 1 gives 10111, the full-text variant of
         * NOTIFY_TTS_PLAY_TXT.
         */
        int NOTIFY_TTS_PLAY_TXT_FULL = 0x3f3 * 10 + 1; //10111

        int NOTIFY_TTS_EXCEPTION = 0x3f4; //1012

        @Deprecated
        int NOTIFY_IOT_BROADCAST = 0x3f6; //1014 IOT 语音广播

        int NOTIFY_TO_THIRD_APP_EVENT = 0x44c; //1100

        int NOTIFY_UPDATE_ACCOUNT = 0x3f7;  //1015

        int NOTIFY_CALL_STATUS = 0x271d;  // 10013

        int NOTIFY_SHUT_DOWN = 0x271c;  // 10012

        /**
         * 0x899 is 2201, clear of every other code in this set.
         */
        int NOTIFY_URL_STATUS_CHANGE_FOR_GLASS = 0x899;
    }
}
