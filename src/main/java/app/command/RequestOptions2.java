package app.command;

public class RequestOptions2 {

    public String ttsText;       // 播报文本
    public String sessionId;     // 会话ID
    public String taskId;        // 任务ID
    public int sequence;         // 序号
    public boolean isDone;       // 是否结束
    public int errorCode = 0;    // 错误码
    public String errorMessage;  // 错误信息
    public String tppTrace;      // TPP追踪信息
    public boolean autoListen;   // 是否自动收音
    public String endPoiName;    // 终点名称
    public Object extra;         // 额外数据

    /**
     * errorCode and errorMessage are not constructor parameters, so errorCode stays 0 and
     * errorMessage null unless set later.
     */
    public RequestOptions2(String ttsText, String sessionId, String taskId, int sequence, boolean isDone, String tppTrace, boolean autoListen, String endPoiName, Object extra) {
        this.ttsText = ttsText;
        this.sessionId = sessionId;
        this.taskId = taskId;
        this.sequence = sequence;
        this.isDone = isDone;
        this.tppTrace = tppTrace;
        this.autoListen = autoListen;
        this.endPoiName = endPoiName;
        this.extra = extra;
    }

}
