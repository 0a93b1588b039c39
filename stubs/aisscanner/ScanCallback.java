// Stand-in for the BLE scanner library's (aisscanner) scan callback:
// a = batch of results, b = scan failed with an error code, c = one result.
package aisscanner;

import java.util.List;

public abstract class ScanCallback {
    public void a(List<ScanResult> results) {
    }

    public void b(int errorCode) {
    }

    public void c(int callbackType, ScanResult result) {
    }
}
