/*
 * Carries one update for the scan screen: a Type, the title, the scan session id, whether scanning
 * is by code or NFC, and the scan error type. Each field has a getter and setter so the event can
 * be filled before it is sent.
 */
package com.alipay.glass.ui.event;

import com.alipay.glass.globalstate.event.ScanErrorEventData;

/**
 * Scan page update for the glass UI.
 */
public class ScanUIUpdateEvent {
    public enum Type {
        Start,
        ChangeTitle,
        ShowErrorToast
    }

    public enum StartType {
        Code,
        Nfc
    }

    private Type type;
    /**
     * Starts empty rather than null, so a reader gets empty text unless setTitleString is given
     * null.
     */
    private String titleString = "";
    private String scanSessionId;
    private StartType startType;
    /**
     * Reuses the error types of ScanErrorEventData rather than a new enum.
     */
    private ScanErrorEventData.Type scanErrorType;

    /** For JSON: the UI parses the event back from the string it was sent as. */
    public ScanUIUpdateEvent() {
    }

    public ScanUIUpdateEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getScanSessionId() {
        return scanSessionId;
    }

    public void setScanSessionId(String scanSessionId) {
        this.scanSessionId = scanSessionId;
    }

    public StartType getStartType() {
        return startType;
    }

    public void setStartType(StartType startType) {
        this.startType = startType;
    }

    public ScanErrorEventData.Type getScanErrorType() {
        return scanErrorType;
    }

    public void setScanErrorType(ScanErrorEventData.Type scanErrorType) {
        this.scanErrorType = scanErrorType;
    }
}
