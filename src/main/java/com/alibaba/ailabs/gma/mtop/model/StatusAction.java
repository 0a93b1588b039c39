/*
 * A mutable bean of three strings (name, type, data) for a status action. It has setters for
 * filling it and a toString for logs.
 */
package com.alibaba.ailabs.gma.mtop.model;

/**
 * Action attached to a device card's status (server JSON): what tapping the status does.
 */
public class StatusAction {
    private String actionName;
    private String actionType;
    private String actionData;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    @Override
    public String toString() {
        // Prints every field in quotes. A null field shows as 'null', because string concatenation
        // turns null into that text.
        return "StatusAction{actionName='" + actionName + "', actionType='" + actionType + "', actionData='" + actionData + "'}";
    }
}
