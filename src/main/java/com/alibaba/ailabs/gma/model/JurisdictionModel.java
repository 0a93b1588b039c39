/*
 * A mutable bean for one row of the permission sheets, filled through setters. Nothing is set at
 * construction, so the ints start at 0 and the strings at null until a caller fills them.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

/**
 * One permission/switch row of the permission sheets: type (what is asked), status (1 granted,
 * 0 missing), texts, the row icon, the dialog image and an optional image URL.
 */
@Keep
public class JurisdictionModel {
    private int type;
    /**
     * Starts at 0, which reads as missing until a caller sets 1.
     */
    private int status;
    private String title;
    private String dialogTitle;
    private String dialogMessage;
    /**
     * Both image and resId are plain ints, so nothing checks that they name real resources. They
     * stay 0 until set.
     */
    private int image;
    private int resId;
    /**
     * Null unless a caller sets it.
     */
    private String resource;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
