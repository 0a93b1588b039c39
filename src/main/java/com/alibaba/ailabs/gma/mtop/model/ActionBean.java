/*
 * Parcelable holder for three action strings (data, name and type), so it can pass between Android
 * components inside a Parcel or be nested in another Parcelable such as DeviceCard.
 */
package com.alibaba.ailabs.gma.mtop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean implements Parcelable {
    private String actionData;
    private String actionName;
    private String actionType;

    public ActionBean() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: actionData, actionName,
     * actionType. Reordering either side swaps the values without any error.
     */
    protected ActionBean(Parcel in) {
        actionData = in.readString();
        actionName = in.readString();
        actionType = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances,
     * including when DeviceCard calls readParcelable.
     */
    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel in) {
            return new ActionBean(in);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };

    public String getActionData() {
        return actionData;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(actionData);
        parcel.writeString(actionName);
        parcel.writeString(actionType);
    }
}
