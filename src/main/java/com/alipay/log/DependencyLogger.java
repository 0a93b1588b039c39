/*
 * Routes the log output of the MA decoder engine (MaLogger) and of the scan SDK
 * (AlipayScanSdkLogger) into com.alipay.glass.log.Log by registering one adapter with each. Every
 * adapter method passes the tag, the message and, where given, the Throwable unchanged to the Log
 * method of the same level. setDepsLogger has to run before those libraries log for their output
 * to reach Log.
 */
package com.alipay.log;

import com.alipay.glass.log.Log;
import com.alipay.ma.MaLogger;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;

/** Sends the logs of the decoder and the scan SDK to the glass SDK's log. */
public class DependencyLogger {
    public static void setDepsLogger() {
        MaLogger.registerLogger(new MaLogger.MaEngineLogger() {
            @Override
            public boolean isDebuggable() {
                // Answers false whenever the engine asks whether it is debuggable.
                return false;
            }

            @Override
            public void v(String tag, String msg) {
                Log.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                Log.e(tag, msg, tr);
            }
        });
        // AlipayScanSdkLogger keeps one Logger, so this registration replaces any earlier one; its
        // Logger interface has no Throwable overload, so none is adapted.
        AlipayScanSdkLogger.registerLogger(new AlipayScanSdkLogger.Logger() {
            @Override
            public void v(String tag, String msg) {
                Log.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }
        });
    }
}
