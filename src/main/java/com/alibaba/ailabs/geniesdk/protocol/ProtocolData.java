/*
 * Carries one recognition and NLU result: status and type codes, question and reply texts, domain
 * and intent, untyped payloads, timing values and display flags. It is a mutable bean in which
 * most setters overwrite, but setDomain and setSpokenTextWhenNull keep an existing value, and
 * getUiData creates its object on first read. The nested classes hold the int constants used for
 * the code, nluMode, type and emotion fields.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

public class ProtocolData {

    /**
     * Status from DataCode; the default 0 equals CODE_SUCCESS.
     */
    private int code = 0;
    /**
     * Value from DataType; the default 0 equals UNKNOWN.
     */
    private int type = 0;
    private String question;
    private String domain;
    private String intent;
    private String spokenText;
    private String writtenText;
    /**
     * Value from EmotionType; the default 0 equals EMOTION_UNKNOWN.
     */
    private int emotion = 0;
    /**
     * Untyped payload. getData casts it to whatever type the caller expects.
     */
    private Object data;
    private Object extraData;
    private long recordTime;
    private boolean hasCommand;
    private boolean openFarMic;
    /**
     * Value from NluMode; the default 0 equals IDST.
     */
    private int nluMode = 0;
    /**
     * Stays null until getUiData first runs, so toString prints null for it until then.
     */
    private ProtocolUIData uiData;
    private boolean needFeedback;

    private String serviceCode;
    private int flag;
    private int retCode = 0;
    private String nluData;
    private boolean needTts;
    private String voiceId;
    private String requestId;
    private String commandId;
    private String traceId;
    private String asrLogId;

    /**
     * Values meant for flag; setFlag takes any int, so nothing restricts flag to these three.
     */
    public static final int FLAG_SEARCH_NORMAL = 0x00;	//普通搜索
    public static final int FLAG_SEARCH_REC = 0x01;		//	推荐词
    public static final int FLAG_SEARCH_BACKUP = 0x02;		//	兜底

    private int talkStartTime;
    private int streamFirstTime;
    private int nlpTime;
    private int parserTime;
    private boolean isCombinedStatus;
    private String ttsDigest;
    private boolean mIsWakeupFree;
    private boolean mFullScreen;		//是否切换全屏后台界面

    //是否带列表数据
    private boolean hasResultList;

    //文本搜索/语音助手使用的唤醒结果
    private int wakeupType;

    //提示语
    private String mTips;

    /**是否单独处理查询文本**/
    private boolean queryMakeSense;

    /**
     * All int fields start at 0, so a fresh instance reports CODE_SUCCESS, DataType.UNKNOWN,
     * NluMode.IDST and EMOTION_UNKNOWN.
     */
    public ProtocolData() {

    }

    /**
     * Sets only the code. For example, new ProtocolData(DataCode.CODE_NLP_ERROR) has code 3 and
     * every other field at its default.
     */
    public ProtocolData(int i) {
        setCode(i);
    }

    /**
     * The parameter names differ from the fields: elapse goes to talkStartTime, startFeedbackTime
     * to streamFirstTime, parseTime to nlpTime and sendTime to parserTime.
     */
    private void setTime(int elapse, int startFeedbackTime, int parseTime, int sendTime) {
        talkStartTime = elapse;
        streamFirstTime = startFeedbackTime;
        nlpTime = parseTime;
        parserTime = sendTime;
    }

    /**
     * 反馈给UI的时候使用，只有type、code、writtenText、spokenText参数是UI真正需要的
     */
    public void feedbackToUI(String text, String spokenText, boolean openFarMic) {
        // Spoken text is filled only when empty, while written text and data are both overwritten
        // with text. For example, with spokenText "a", feedbackToUI("b", "c", true) keeps "a",
        // sets writtenText and data to "b", and sets type to FEEDBACK (4).
        setSpokenTextWhenNull(spokenText);
        setWrittenText(text);
        setData(text);
        setOpenFarMic(openFarMic);
        setType(DataType.FEEDBACK);
    }

    public String getAsrLogId() {
        return asrLogId;
    }

    public int getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    /**
     * Unchecked cast: the target type is inferred at the call site, so a wrong type fails with
     * ClassCastException there, not in this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public String getDomain() {
        return domain;
    }

    public int getEmotion() {
        return emotion;
    }

    /**
     * Same unchecked cast as getData, applied to extraData.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtraData() {
        return (T) extraData;
    }

    public int getFlag() {
        return flag;
    }

    public String getIntent() {
        return intent;
    }

    public int getNlpTime() {
        return nlpTime;
    }

    public String getNluData() {
        return nluData;
    }

    public int getNluMode() {
        return nluMode;
    }

    public int getParserTime() {
        return parserTime;
    }

    public String getQuestion() {
        return question;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getSpokenText() {
        return spokenText;
    }

    public int getStreamFirstTime() {
        return streamFirstTime;
    }

    public int getTalkStartTime() {
        return talkStartTime;
    }

    public String getTips() {
        return mTips;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTtsDigest() {
        return ttsDigest;
    }

    public int getType() {
        return type;
    }

    /**
     * Never returns null. The first call creates and stores an empty ProtocolUIData, and later
     * calls and toString see that same object.
     */
    public ProtocolUIData getUiData() {
        if (uiData == null) {
            uiData = new ProtocolUIData();
        }

        return uiData;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public int getWakeupType() {
        return wakeupType;
    }

    public String getWrittenText() {
        return writtenText;
    }

    public boolean isCombinedStatus() {
        return isCombinedStatus;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public boolean isHasCommand() {
        return hasCommand;
    }

    public boolean isHasResultList() {
        return hasResultList;
    }

    public boolean isNeedFeedback() {
        return needFeedback;
    }

    public boolean isNeedTts() {
        return needTts;
    }

    public boolean isOpenFarMic() {
        return openFarMic;
    }

    public boolean isWakeupFree() {
        return mIsWakeupFree;
    }

    public boolean queryMakeSense() {
        return queryMakeSense;
    }

    public void setAsrLogId(String asrLogId) {
        this.asrLogId = asrLogId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    /**
     * feedbackToUI also writes here and replaces any earlier payload with its text.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public void setDomain(String domain)
    {
        // an existing domain is only replaced when it is empty or UNKNOWN
        if (!TextUtils.isEmpty(domain)) {
            // For example, with a stored domain of "unknown" in any letter case,
            // setDomain("music") replaces it, but a stored "weather" is kept. A null or empty
            // argument never changes the field.
            if (TextUtils.isEmpty(this.domain) || "UNKNOWN".equalsIgnoreCase(this.domain)) {
                this.domain =  domain;
            }
        }
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFullScreen(boolean fullScreen) {
        this.mFullScreen = fullScreen;
    }

    public void setHasCommand(boolean hasCommand) {
        this.hasCommand = hasCommand;
    }

    public void setHasResultList(boolean hasResultList) {
        this.hasResultList = hasResultList;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setNeedFeedback(boolean needFeedback) {
        this.needFeedback = needFeedback;
    }

    public void setNeedTts(boolean needTts) {
        this.needTts = needTts;
    }

    public void setNluData(String nluData) {
        this.nluData = nluData;
    }

    public void setNluMode(int nluMode) {
        this.nluMode = nluMode;
    }

    public void setOpenFarMic(boolean openFarMic) {
        this.openFarMic = openFarMic;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSpokenText(String spokenText) {
        this.spokenText = spokenText;
    }

    /**
     * Writes only when the current value is null or empty: a current "" with argument "hi" gives
     * "hi", and a current "ok" stays "ok". setSpokenText overwrites unconditionally.
     */
    public void setSpokenTextWhenNull(String spokenText) {
        if (TextUtils.isEmpty(this.spokenText)) {
            this.spokenText = spokenText;
        }
    }

    public void setTips(String mTips) {
        this.mTips = mTips;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setWakeupFree(boolean isWakeupFree) {
        this.mIsWakeupFree = isWakeupFree;
    }

    public void setWrittenText(String writtenText) {
        this.writtenText = writtenText;
    }

    /**
     * Prints every field, using data and extraData's own toString results.
     */
    @Override
    public String toString() {
        return "ProtocolData{" +
                "code=" + code +
                ", type=" + type +
                ", question='" + question + '\'' +
                ", domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", spokenText='" + spokenText + '\'' +
                ", writtenText='" + writtenText + '\'' +
                ", emotion=" + emotion +
                ", data=" + data +
                ", extraData=" + extraData +
                ", recordTime=" + recordTime +
                ", hasCommand=" + hasCommand +
                ", openFarMic=" + openFarMic +
                ", nluMode=" + nluMode +
                ", uiData=" + uiData +
                ", serviceCode='" + serviceCode + '\'' +
                ", flag=" + flag +
                ", retCode=" + retCode +
                ", nluData='" + nluData + '\'' +
                ", needTts=" + needTts +
                ", voiceId='" + voiceId + '\'' +
                ", commandId='" + commandId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", asrLogId='" + asrLogId + '\'' +
                ", talkStartTime=" + talkStartTime +
                ", streamFirstTime=" + streamFirstTime +
                ", nlpTime=" + nlpTime +
                ", parserTime=" + parserTime +
                ", mIsWakeupFree=" + mIsWakeupFree +
                ", mFullScreen=" + mFullScreen +
                ", wakeupType=" + wakeupType +
                ", mTips='" + mTips + '\'' +
                ", hasResultList=" + hasResultList +
                ", queryMakeSense=" + queryMakeSense +
                '}';
    }

    /**
     * Values for code, 0 to 4; CODE_CUSTOM_MIN is visible only inside this package.
     */
    public static class DataCode{
        static final int CODE_CUSTOM_MIN = 1000;
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_UNKNOWN = 1;
        public static final int CODE_RECORD_ERROR = 2;
        public static final int CODE_NLP_ERROR = 3;
        public static final int CODE_NO_QUESTION = 4;
    }

    /**
     * Values for nluMode; the field's default 0 equals IDST.
     */
    public static class NluMode {

        public static final int IDST = 0;
        public static final int DA = 1;

    }

    /**
     * Values for type: 0 to 31 run without gaps, and UI_TOAST stands apart at 2000. feedbackToUI
     * sets FEEDBACK.
     */
    public static class DataType {

        public static final int UNKNOWN = 0;
        public static final int FULL_SEARCH = 1;
        public static final int FULL_SEARCH_RECOMMAND = 2;
        public static final int WEATHER = 3;
        public static final int FEEDBACK = 4;
        public static final int CHAT = 5;
        public static final int TEXT = 6;
        public static final int MATH = 7;
        public static final int CALENDAR = 8;
        public static final int Video_History = 9; //视频搜索
        public static final int Video_Favor = 10;
        public static final int Video_Selection = 11;
        public static final int Video_Definition = 12;     //清晰度搜索
        public static final int Video_Ratio = 13;
        public static final int AI_TEXT = 14;		 //卡片展示
        public static final int AI_FILM_NEWS = 15;
        public static final int AI_MEMO = 16;
        public static final int AI_TAKEOUT_DISH_INFO = 17;
        public static final int AI_TAKEOUT_ORDER_INFO = 18;
        public static final int AI_TAKEOUT_PAY = 19;
        public static final int AI_TAKEOUT_PAY_STATUS = 20;
        public static final int X1_RECOMMEND = 21;	 //页面推荐
        public static final int APP_History = 22; //应用列表
        public static final int MUSIC = 23; //新增音乐
        public static final int AI_VIDEO_FULLSEARCH = 24;		//新增视屏全盘
        public static final int APP_LOCAL = 25;             //本地命令
        public static final int AI_WEATHER = 26;
        public static final int AI_APP = 27; //新增应用
        public static final int AI_ALARM = 28;
        public static final int AI_ENCYCLOPEDIA = 29;
        public static final int AI_APP_UNINSTALL = 30;      //卸载应用
        public static final int AI_APP_ACROSTIC = 31;

        public static final int UI_TOAST = 2000;
    }

    /**
     * Values for emotion; the field's default 0 equals EMOTION_UNKNOWN.
     */
    public static class EmotionType {
        public static final int EMOTION_UNKNOWN = 0;
        public static final int EMOTION_DEFAULT = 1;
        public static final int EMOTION_COMFORT = 2;
        public static final int EMOTION_COMEON = 3;
        public static final int EMOTION_DISAGREE = 4;
        public static final int EMOTION_SURPRISED = 5;
        public static final int EMOTION_HAPPY = 6;
        public static final int EMOTION_DOUBT = 7;
        public static final int EMOTION_WEATHER = 8;
        public static final int EMOTION_CUSTOM_MIN = 1000;
    }
}
