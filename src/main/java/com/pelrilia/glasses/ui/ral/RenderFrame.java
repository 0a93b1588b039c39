/*
 * Carries one parsed render frame: its identifying fields, an optional extend_data string and an
 * ordered list of RenderCommands. Scalar fields stay null or 0 until they are set. The command
 * list is created with the frame and filled in place; there is no setter to replace it.
 */
package com.pelrilia.glasses.ui.ral;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame of render commands as produced by the RAL core: full, diff or clear render.
 */
public class RenderFrame {

    private String frameType;
    private String frameId;
    private String sessionId;
    private long timestamp;
    /**
     * RALJsonParser reads this with getIntValue, so a missing value becomes 0.
     */
    private int sequenceNumber;
    private String extendData;
    /**
     * The field is final, so the same list lives as long as the frame; parsers append to it
     * directly.
     */
    private final List<RenderCommand> commands = new ArrayList<>();

    public String getFrameType() {
        return frameType;
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    /** Never null. */
    public List<RenderCommand> getCommands() {
        return commands;
    }
}
