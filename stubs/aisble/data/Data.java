// Stand-in for the BLE library's (aisble) data holder: a byte array received or sent.
package aisble.data;

import java.util.Arrays;

public class Data {
    private final byte[] value;

    public Data() {
        this(null);
    }

    public Data(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public int size() {
        return value == null ? 0 : value.length;
    }

    @Override
    public String toString() {
        return value == null ? "null" : Arrays.toString(value);
    }
}
