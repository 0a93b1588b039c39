/*
 * Parcelable, JSON-serializable report of one screen-recording or screenshot processing run: its
 * type, result code and message, a pass-through flag and the output file name. When the output
 * path is set through the full constructor or the setter, it is cut down to its last path segment,
 * so only a bare file name is stored. Instances travel between processes through Parcel, with
 * reader and writer keeping the same field order, and toJsonStr renders them as JSON.
 */
package com.sytara.algoprocessor.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

public class ScreenProcessResult implements Parcelable {
    public static final String TYPE_SCREEN_RECORD = "screen_record";
    public static final String TYPE_SCREEN_SHOT = "screenshot";
    /**
     * 处理类型
     */
    private String processType;
    /**
     * 处理结果
     */
    private int resultCode;
    /**
     * 处理失败信息
     */
    private String resultMsg;
    /**
     * 是否透传
     */
    private boolean isProcessDefault;
    /**
     * 输出文件名称（不含目录）
     */
    private String outputPath;

    /**
     * Reads fields in the order writeToParcel writes them; Parcel.readBoolean needs API level 29
     * or higher.
     */
    public ScreenProcessResult(Parcel in) {
        processType = in.readString();
        resultCode = in.readInt();
        resultMsg = in.readString();
        isProcessDefault = in.readBoolean();
        outputPath = in.readString();
    }

    public static final Creator<ScreenProcessResult> CREATOR = new Creator<ScreenProcessResult>() {
        @Override
        public ScreenProcessResult createFromParcel(Parcel in) {
            return new ScreenProcessResult(in);
        }

        @Override
        public ScreenProcessResult[] newArray(int size) {
            return new ScreenProcessResult[size];
        }
    };

    public String getOutputPath() {
        return outputPath;
    }

    public String getProcessType() {
        return processType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isProcessDefault() {
        return isProcessDefault;
    }

    /**
     * Keeps the text after the last slash, so "/sdcard/out/a.mp4" becomes "a.mp4"; a null value or
     * one with no slash leaves the field unchanged.
     */
    public void setOutputPath(String outPutFileName) {
        if(outPutFileName != null && outPutFileName.contains("/")){
            this.outputPath = outPutFileName.substring(outPutFileName.lastIndexOf("/")+1);
        }
    }

    public void setProcessDefault(boolean processDefault) {
        isProcessDefault = processDefault;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * fastjson serializes through the public getters, so the pass-through flag appears under the
     * key "processDefault".
     */
    public String toJsonStr() {
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its default, with outputPath null.
     */
    public ScreenProcessResult(){

    }

    public ScreenProcessResult(String processType, int resultCode, String resultMsg, boolean isProcessDefault, String outputPath){
        this.processType = processType;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.isProcessDefault = isProcessDefault;
        // Same trimming as setOutputPath; without a slash, outputPath stays null.
        if(outputPath != null && outputPath.contains("/")){
            this.outputPath = outputPath.substring(outputPath.lastIndexOf("/")+1);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(processType);
        dest.writeInt(resultCode);
        dest.writeString(resultMsg);
        dest.writeBoolean(isProcessDefault);
        dest.writeString(outputPath);
    }

    @Override
    public String toString() {
        return "ScreenProcessResult{" +
                "processType='" + processType + '\'' +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", isProcessDefault=" + isProcessDefault +
                ", outputPath='" + outputPath + '\'' +
                '}';
    }
}
