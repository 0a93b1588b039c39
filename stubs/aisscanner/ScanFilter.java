// Stand-in for the BLE scanner library's (aisscanner) scan filter, mapped to android.bluetooth.le.ScanFilter.
// Builder: b = device address, e = manufacturer data with mask, h = service UUID, a = build.
package aisscanner;

import android.os.ParcelUuid;

public class ScanFilter {
    final android.bluetooth.le.ScanFilter filter;

    private ScanFilter(android.bluetooth.le.ScanFilter filter) {
        this.filter = filter;
    }

    public static class Builder {
        private final android.bluetooth.le.ScanFilter.Builder builder = new android.bluetooth.le.ScanFilter.Builder();

        /** Throws IllegalArgumentException for an invalid address, as the platform does. */
        public Builder b(String deviceAddress) {
            builder.setDeviceAddress(deviceAddress);
            return this;
        }

        public Builder e(int manufacturerId, byte[] data, byte[] mask) {
            builder.setManufacturerData(manufacturerId, data, mask);
            return this;
        }

        public Builder h(ParcelUuid serviceUuid) {
            builder.setServiceUuid(serviceUuid);
            return this;
        }

        public ScanFilter a() {
            return new ScanFilter(builder.build());
        }
    }
}
