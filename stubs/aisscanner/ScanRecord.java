// Stand-in for the BLE scanner library's (aisscanner) scan record, over android.bluetooth.le.ScanRecord.
// f(id) = manufacturer-specific data of a company id, handed on as the library does: the company id first
// (little-endian), then the data; d() = advertised device name.
package aisscanner;

public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    public ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    public byte[] f(int manufacturerId) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(manufacturerId);
        if (data == null) {
            return null;
        }
        byte[] withId = new byte[data.length + 2];
        withId[0] = (byte) manufacturerId;
        withId[1] = (byte) (manufacturerId >> 8);
        System.arraycopy(data, 0, withId, 2, data.length);
        return withId;
    }

    public String d() {
        return record == null ? null : record.getDeviceName();
    }

    public byte[] getBytes() {
        return record == null ? null : record.getBytes();
    }
}
