/*
 * Callback interface that receives a scan result packed into an Android Bundle.
 */
package com.alibaba.ailabs.gma.scan;

import android.os.Bundle;

public interface ScanResultListener {
    void onScanResult(Bundle bundle);
}
