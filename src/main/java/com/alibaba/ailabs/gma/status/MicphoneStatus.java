/*
 * Mutable holder for a single microphone status string, with no validation.
 */
package com.alibaba.ailabs.gma.status;

public class MicphoneStatus {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
