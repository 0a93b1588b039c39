// Stand-in for the OPPO (HeyTap) push SDK's result callback; member names are the ones the app calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** unregistered */
    void a(int code);

    /** push status */
    void b(int code, int status);

    /** push time set */
    void c(int code, String result);

    /** notification status */
    void d(int code, int status);

    /** registered, with the register id */
    void e(int code, String registerId);

    void onError(int code, String message);
}
