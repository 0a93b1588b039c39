// Stand-in for the BLE scanner library's (aisscanner) scan settings, mapped to android.bluetooth.le.ScanSettings.
// Builder: k = scan mode (0 low power, 1 balanced, 2 low latency), n = use hardware filtering, b = build.
package aisscanner;

public class ScanSettings {
    final android.bluetooth.le.ScanSettings settings;
    final boolean useHardwareFiltering;

    private ScanSettings(android.bluetooth.le.ScanSettings settings, boolean useHardwareFiltering) {
        this.settings = settings;
        this.useHardwareFiltering = useHardwareFiltering;
    }

    public static class Builder {
        private final android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder();
        private boolean useHardwareFiltering = true;

        public Builder k(int scanMode) {
            builder.setScanMode(scanMode);
            return this;
        }

        public Builder n(boolean useHardwareFiltering) {
            this.useHardwareFiltering = useHardwareFiltering;
            return this;
        }

        public ScanSettings b() {
            return new ScanSettings(builder.build(), useHardwareFiltering);
        }
    }
}
