// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice;

/** Error reported by the camera service to BQCScanCallback.onError. */
public class BQCScanError {
    public enum ErrorType {
        initEngineError, CameraOpenError, CameraPreviewError
    }

    public ErrorType type;
    public String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /** A failure while operating an opened camera (zoom, torch, focus). */
    public static class OperateCameraException extends RuntimeException {
        public final String operation;

        public OperateCameraException(String operation, String message) {
            super(message);
            this.operation = operation;
        }
    }
}
