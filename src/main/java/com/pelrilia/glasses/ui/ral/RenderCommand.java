/*
 * Holds one element instruction from a render frame: the operation, the element and parent ids,
 * the element type, a position index, and string properties in insertion order. Values are set
 * either through the five-argument constructor or one by one through setters, as RALJsonParser
 * does. The properties map is created once and filled in place.
 */
package com.pelrilia.glasses.ui.ral;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instruction of a render frame: create, update, remove or move the element sysId.
 */
public class RenderCommand {

    public enum Operation {
        CREATE, UPDATE, REMOVE, MOVE;

        /**
         * Matching ignores case, so "update" gives UPDATE. Null or unknown text gives null, so
         * callers must handle a missing operation.
         */
        public static Operation fromString(String value) {
            if (value == null) {
                return null;
            }
            for (Operation op : values()) {
                if (op.name().equalsIgnoreCase(value)) {
                    return op;
                }
            }
            return null;
        }
    }

    private String sysId;
    private String parentId;
    private String elementType;
    private long index;
    private Operation operation;
    /**
     * A LinkedHashMap keeps properties in the order they were added, both in toString and in
     * RALJsonParser.toJson.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();

    public RenderCommand() {
    }

    /**
     * Properties start empty; they are added through getProperties.
     */
    public RenderCommand(Operation operation, String sysId, String parentId, String elementType, long index) {
        this.operation = operation;
        this.sysId = sysId;
        this.parentId = parentId;
        this.elementType = elementType;
        this.index = index;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    /** Never null; callers add to it in place. */
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "RenderCommand{" + operation + " " + sysId + " (" + elementType + ") parent=" + parentId
                + " index=" + index + " props=" + properties + "}";
    }
}
