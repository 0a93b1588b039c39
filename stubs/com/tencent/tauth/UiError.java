// Stand-in for the QQ open SDK (com.tencent.tauth): an error from QQ. The callers read the fields
// under their short names: a = error code, b = error message, c = error detail.
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        a = errorCode;
        b = errorMessage;
        c = errorDetail;
    }
}
