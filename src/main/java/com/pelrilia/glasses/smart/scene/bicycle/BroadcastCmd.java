/*
 * Holds a scene agent's broadcast command as a bean whose fields all start at "" or false, and
 * builds it from JSON text with fastjson. Fields missing from the JSON keep those defaults,
 * because the bean is created before the parsed values are set. deserialize answers null for blank
 * or malformed text, so callers must check for null before reading any field.
 */
package com.pelrilia.glasses.smart.scene.bicycle;

import com.alibaba.fastjson.JSON;

/**
 * Broadcast command of a scene agent (the extParams of a gPass command): what to say and show,
 * whether to open the mic or quit, and the scene's own values.
 */
public class BroadcastCmd {
    /**
     * Spoken and displayed text are separate fields, so what is said and what is shown can differ.
     */
    private String text = "";
    private String displyText = "";
    private String code = "";
    /**
     * openMic and quit are false whenever the JSON leaves them out.
     */
    private boolean openMic;
    private boolean quit;
    /**
     * Held as text; nothing here parses its contents.
     */
    private String transmitData = "";
    private String workFlow = "";
    private String jumpLink = "";
    private String isvCode = "";
    private String isvName = "";
    private String result = "";
    private String addRuleText = "";
    private String basicRuleText = "";
    private String basicTimeText = "";
    /**
     * Riding and parking times stay as separate hour and minute strings, as received; nothing here
     * turns them into numbers.
     */
    private String ridingHours = "";
    private String ridingMinutes = "";
    private String plateNo = "";
    private String parkingHours = "";
    private String parkingMinutes = "";
    /**
     * The amount stays text, so no rounding or number formatting happens here.
     */
    private String waitPayAmount = "";
    /**
     * Plain text; nothing here parses it into a structured object.
     */
    private String bizData = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplyText() {
        return displyText;
    }

    public void setDisplyText(String displyText) {
        this.displyText = displyText;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The is prefix follows the JavaBeans rule for boolean getters, so mappers see the properties
     * as openMic and quit.
     */
    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    public String getTransmitData() {
        return transmitData;
    }

    public void setTransmitData(String transmitData) {
        this.transmitData = transmitData;
    }

    public String getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(String workFlow) {
        this.workFlow = workFlow;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public String getIsvCode() {
        return isvCode;
    }

    public void setIsvCode(String isvCode) {
        this.isvCode = isvCode;
    }

    public String getIsvName() {
        return isvName;
    }

    public void setIsvName(String isvName) {
        this.isvName = isvName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAddRuleText() {
        return addRuleText;
    }

    public void setAddRuleText(String addRuleText) {
        this.addRuleText = addRuleText;
    }

    public String getBasicRuleText() {
        return basicRuleText;
    }

    public void setBasicRuleText(String basicRuleText) {
        this.basicRuleText = basicRuleText;
    }

    public String getBasicTimeText() {
        return basicTimeText;
    }

    public void setBasicTimeText(String basicTimeText) {
        this.basicTimeText = basicTimeText;
    }

    public String getRidingHours() {
        return ridingHours;
    }

    public void setRidingHours(String ridingHours) {
        this.ridingHours = ridingHours;
    }

    public String getRidingMinutes() {
        return ridingMinutes;
    }

    public void setRidingMinutes(String ridingMinutes) {
        this.ridingMinutes = ridingMinutes;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getParkingHours() {
        return parkingHours;
    }

    public void setParkingHours(String parkingHours) {
        this.parkingHours = parkingHours;
    }

    public String getParkingMinutes() {
        return parkingMinutes;
    }

    public void setParkingMinutes(String parkingMinutes) {
        this.parkingMinutes = parkingMinutes;
    }

    public String getWaitPayAmount() {
        return waitPayAmount;
    }

    public void setWaitPayAmount(String waitPayAmount) {
        this.waitPayAmount = waitPayAmount;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    /** Parses the JSON text of a broadcast command; null for empty or invalid text. */
    public static BroadcastCmd deserialize(String json) {
        // Blank text returns null before parsing, so blank and malformed input look the same to
        // callers.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        // Only runtime exceptions are caught; fastjson reports bad JSON as JSONException, which is
        // a RuntimeException, so malformed text yields null.
        try {
            // With fastjson's default settings, unknown keys in the JSON are ignored.
            return JSON.parseObject(json, BroadcastCmd.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
