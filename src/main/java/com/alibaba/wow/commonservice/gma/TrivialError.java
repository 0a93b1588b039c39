/*
 * Error kinds for trivial transfers, passed to TrivialCallback.onError. Each kind has a fixed
 * numeric code from 0 to 18 and an English message. getMessage appends an optional detail set by
 * setExtraMessage.
 */
package com.alibaba.wow.commonservice.gma;

import android.text.TextUtils;

public enum TrivialError {
    REMOTE_ERROR(0, "Remote error."),
    TIMEOUT(1, "Timeout."),
    FILE_IS_SENDING(2, "File is sending."),
    ILLEGAL_ARGUMENT(3, "Illegal argument."),
    SEND_FILE_NOT_FOUND(4, "Send file not found."),
    READ_FILE_NOT_FOUND(5, "Read file not found."),
    SEND_FILE_UNACK_COMPOSE_DATA_ERROR(6, "Send file unack, compose data error."),
    SEND_FILE_UNACK_COMPOSE_CONTEXT_ERROR(7, "Send file unack, compose context error."),
    SEND_FILE_COMPOSE_DATA_ERROR(8, "Send file, compose data error."),
    SEND_FILE_COMPOSE_CONTEXT_ERROR(9, "Send file, compose context error."),
    RECEIVE_FILE_EXIST(10, "Receive file exist."),
    FILE_IS_RECEIVING(11, "File is receiving."),
    WRITE_FILE_EXIST(12, "Write file exist."),
    RECEIVE_FILE_SAVE_ERROR(13, "Receive file save error."),
    RECEIVE_FILE_CRC_ERROR(14, "Receive file crc error."),
    RECEIVE_FILE_CREATE_ERROR(15, "Receive file create error."),
    RECEIVE_ACK_ERROR(16, "Receive ack error."),
    NOT_DEFINED(17, "Undefined error."),
    RECEIVE_BYTE_LIST_MISS_BLOCK(18, "Receive byte[] lost block error."),
    ;

    private final int code;
    private final String message;

    /**
     * Each enum constant is a single shared instance, so a detail set here is seen by every later
     * getMessage call on that constant until it is replaced.
     */
    private String extraMessage;

    TrivialError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // TextUtils.isEmpty treats both null and "" as empty. For example, TIMEOUT with the detail
        // "block 3" gives "Timeout. block 3", and with no detail it gives "Timeout.".
        return TextUtils.isEmpty(extraMessage) ? message : message + " " + extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }
}
