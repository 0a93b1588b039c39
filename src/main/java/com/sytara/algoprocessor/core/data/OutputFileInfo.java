/*
 * Parcelable result record for one processed output file, carrying its duration, frame counts at
 * the decode, algorithm-output and encode stages, and the screen-processing status, trace id,
 * result and input-check message. Constructors and setters fill instances, which are sent across
 * process boundaries through Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. screenStatus is derived from the
 * trace id only in the three-argument constructor; everywhere else it is set directly.
 */
package com.sytara.algoprocessor.core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OutputFileInfo implements Parcelable {
    // 屏幕处理状态，有 screenTraceId 时为 2，否则为 0
    private int screenStatus = 0;
    private double durationSec;
    private int frameCount;
    private String screenProcessResult;
    private String screenTraceId;
    private String screenInputCheckMsg;
    /**
     * 解码视频帧数
     */
    private int decodedFrameCount;
    /**
     * 编码帧数
     */
    private int encodedFrameCount;
    /**
     * 算法输出的视频帧数
     */
    private int outputFrameCount;


    public OutputFileInfo() {
    }

    /**
     * Leaves screenTraceId null and screenStatus at its default of 0.
     */
    public OutputFileInfo(double durationSec, int frameCount) {
        this.durationSec = durationSec;
        this.frameCount = frameCount;
    }

    /**
     * Example: a trace id of null or "" gives screenStatus 0, while "t1" gives 2; all stage frame
     * counts start at 0.
     */
    public OutputFileInfo(double durationSec, int frameCount, String screenTraceId) {
        this.durationSec = durationSec;
        this.frameCount = frameCount;
        this.screenTraceId = screenTraceId;
        if(this.screenTraceId == null || this.screenTraceId.isEmpty()){
            this.screenStatus = 0;
        } else {
            this.screenStatus = 2;
        }
    }

    public int getDecodedFrameCount() {
        return decodedFrameCount;
    }

    public double getDurationSec() {
        return durationSec;
    }

    public int getEncodedFrameCount() {
        return encodedFrameCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getOutputFrameCount() {
        return outputFrameCount;
    }

    public String getScreenInputCheckMsg() {
        return screenInputCheckMsg;
    }

    public String getScreenProcessResult() {
        return screenProcessResult;
    }

    public int getScreenStatus() {
        return screenStatus;
    }

    public String getScreenTraceId() {
        return screenTraceId;
    }

    public void setDecodedFrameCount(int decodedFrameCount) {
        this.decodedFrameCount = decodedFrameCount;
    }

    public void setDurationSec(double durationSec) {
        this.durationSec = durationSec;
    }

    public void setEncodedFrameCount(int encodedFrameCount) {
        this.encodedFrameCount = encodedFrameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setOutputFrameCount(int outputFrameCount) {
        this.outputFrameCount = outputFrameCount;
    }

    public void setScreenInputCheckMsg(String screenInputCheckMsg) {
        this.screenInputCheckMsg = screenInputCheckMsg;
    }

    public void setScreenProcessResult(String screenProcessResult) {
        this.screenProcessResult = screenProcessResult;
    }

    public void setScreenStatus(int screenStatus) {
        this.screenStatus = screenStatus;
    }

    /**
     * Changes only the id; screenStatus keeps whatever value it already had.
     */
    public void setScreenTraceId(String screenTraceId) {
        this.screenTraceId = screenTraceId;
    }

    /**
     * The read order mirrors writeToParcel field for field; any mismatch would shift every later
     * value, for example reading a string where an int was written.
     */
    protected OutputFileInfo(Parcel in) {
        durationSec = in.readDouble();
        frameCount = in.readInt();
        screenProcessResult = in.readString();
        screenStatus = in.readInt();
        screenInputCheckMsg = in.readString();
        screenTraceId = in.readString();
        decodedFrameCount = in.readInt();
        encodedFrameCount = in.readInt();
        outputFrameCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(durationSec);
        dest.writeInt(frameCount);
        dest.writeString(screenProcessResult);
        dest.writeInt(screenStatus);
        dest.writeString(screenInputCheckMsg);
        dest.writeString(screenTraceId);
        dest.writeInt(decodedFrameCount);
        dest.writeInt(encodedFrameCount);
        dest.writeInt(outputFrameCount);
    }

    /**
     * Static factory that Android's Parcel machinery requires in order to rebuild instances from a
     * parcel.
     */
    public static final Creator<OutputFileInfo> CREATOR = new Creator<OutputFileInfo>() {
        @Override
        public OutputFileInfo createFromParcel(Parcel in) {
            return new OutputFileInfo(in);
        }

        @Override
        public OutputFileInfo[] newArray(int size) {
            return new OutputFileInfo[size];
        }
    };
}
