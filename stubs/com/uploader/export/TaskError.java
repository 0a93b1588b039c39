// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

/** Why an upload failed: code (a), sub code (b) and message (c). */
public class TaskError {
    public String a;
    public String b;
    public String c;

    public TaskError() {
    }

    public TaskError(String code, String subCode, String info) {
        a = code;
        b = subCode;
        c = info;
    }

    @Override
    public String toString() {
        return "TaskError{code=" + a + ", subcode=" + b + ", info=" + c + "}";
    }
}
