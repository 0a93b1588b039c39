package com.pelrilia.glasses.msg.repository.model;

/**
 * Answer of the parking message pull: whether the call succeeded, whether a message is to be
 * spoken, its text and tag, and the server's error message.
 */
public class ParkingMessageResponse {
    private final boolean success;
    private final String messageText;
    private final String messageTag;
    private final boolean needReport;
    private final String errorMessage;

    public ParkingMessageResponse(boolean success, String messageText, String messageTag, boolean needReport,
                                  String errorMessage) {
        this.success = success;
        this.messageText = messageText;
        this.messageTag = messageTag;
        this.needReport = needReport;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageTag() {
        return messageTag;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    @Override
    public String toString() {
        return "ParkingMessageResponse{success=" + success + ", needReport=" + needReport + ", tag=" + messageTag
                + ", error=" + errorMessage + "}";
    }
}
