/*
 * Moves all control of the scan service onto one background HandlerThread. Every public method
 * except destroy only posts a Runnable, so the work runs in posting order on that thread, and the
 * fields the work touches are changed only there. setBqcScanService must be posted before any call
 * that uses bqcScanService. setContext must be posted before the register methods, which skip
 * registration while no callback producer is set. curState records the last step taken: 1 service
 * set, 5 type set, 4 enabled, 6 disabled, 0 reset.
 */
package com.alipay.scansdkdemo.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alipay.glass.log.Log;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.mascanengine.MaScanSDKEngine;
import com.alipay.scansdkdemo.widget.ScanType;

import java.util.HashMap;
import java.util.Map;

public class ScanHandler {
    private static final String            TAG                      = "ScanHandler";

    // scan state code, updated on the scan handler thread
    private int                            curState                 = 0;

    /**
     * Started in the constructor and stopped by destroy, and every posted task runs on it.
     */
    private HandlerThread                  scanHandlerThread        = new HandlerThread("Scan-Recognized",
        Process.THREAD_PRIORITY_BACKGROUND);
    private Handler                        scanHandler;
    /**
     * Null until setContext runs, and null again after removeContext, which makes both register
     * methods do nothing.
     */
    private ScanResultCallbackProducer     scanResultCallbackProducer;
    private Context                        appContext;

    private MPaasScanService               bqcScanService;
    /**
     * Released and set to null by removeContext on the scan thread.
     */
    private MediaPlayer shootMP;

    /**
     * Lets the owner supply the engine callback for a scan type, and the register methods always
     * ask it for SCAN_MA.
     */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type);
    }

    /**
     * The thread has to be started before its looper is taken to build the Handler. Only the
     * application context is kept, so an Activity passed in is not retained.
     */
    public ScanHandler(Context context) {
        scanHandlerThread.start();
        scanHandler = new Handler(scanHandlerThread.getLooper());
        appContext = context.getApplicationContext();
    }

    /**
     * quit() drops tasks still waiting in the queue, and later posts no longer run.
     */
    public void destroy() {
        scanHandlerThread.quit();
    }

    public void disableScan() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.curState = 6;
                bqcScanService.setScanEnable(false);
            }
        });
    }

    public void enableScan() {
        // This log line reads curState on the caller's thread, so it can show a state from before
        // the tasks already queued have run.
        Log.i(TAG, "enableScan curState = " + curState);
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "enableScan execute");
                ScanHandler.this.curState = 4;
                bqcScanService.setScanEnable(true);
            }
        });
    }

    /**
     * Registers the MA engine with an empty parameter map, setting parameters before registration,
     * just as registerMaScanSDKEngine does with caller-supplied parameters.
     */
    public void registerAllEngine() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanResultCallbackProducer == null) {
                    return;
                }

                Map<String, Object> paramMap = new HashMap<>();
                bqcScanService.setEngineParameters(ScanType.SCAN_MA.toBqcScanType(), paramMap);
                bqcScanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), MaScanSDKEngine.class, scanResultCallbackProducer.makeScanResultCallback(ScanType.SCAN_MA));
            }
        });
    }

    public void registerMaScanSDKEngine(final Map<String, Object> params) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanResultCallbackProducer == null) {
                    return;
                }
                bqcScanService.setEngineParameters(ScanType.SCAN_MA.toBqcScanType(), params);
                bqcScanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), MaScanSDKEngine.class, scanResultCallbackProducer.makeScanResultCallback(ScanType.SCAN_MA));

            }
        });
    }

    /**
     * After this runs, the register methods return early and shootSound does nothing, until
     * setContext is posted again.
     */
    public void removeContext() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                appContext = null;
                scanResultCallbackProducer = null;
                if (shootMP != null) {
                    shootMP.release();
                    shootMP = null;
                }
            }
        });
    }

    public void reset() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.curState = 0;
            }
        });
    }

    /**
     * Setting the service on the scan thread means every task posted after this one sees it.
     */
    public void setBqcScanService(final MPaasScanService bqcScanService) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.bqcScanService = bqcScanService;
                ScanHandler.this.curState = 1;
            }
        });
    }

    public void setContext(final Context context, final ScanResultCallbackProducer scanResultCallbackProducer) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stores the application context derived from the argument, not the argument
                // itself.
                appContext = context.getApplicationContext();
                ScanHandler.this.scanResultCallbackProducer = scanResultCallbackProducer;
            }
        });
    }

    /**
     * The ScanType is converted to the service's own type when the task runs, together with the
     * given MA engine type.
     */
    public void setScanType(final ScanType mScanType, final BQCCameraParam.MaEngineType engineType) {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.curState = 5;
                bqcScanService.setScanType(mScanType.toBqcScanType(), engineType);
            }
        });
    }

    /**
     * Runs on the scan thread and returns early once removeContext has cleared appContext.
     */
    public void shootSound() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }
            }
        });
    }
}
