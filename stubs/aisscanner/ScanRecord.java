// Stand-in for the BLE scanner library's (aisscanner) scan record, over android.bluetooth.le.ScanRecord.
// f(id) = manufacturer-specific data of a company id, d() = advertised device name.
package aisscanner;

public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    public ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    public byte[] f(int manufacturerId) {
        return record == null ? null : record.getManufacturerSpecificData(manufacturerId);
    }

    public String d() {
        return record == null ? null : record.getDeviceName();
    }

    public byte[] getBytes() {
        return record == null ? null : record.getBytes();
    }
}
