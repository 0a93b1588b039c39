// Stand-in for the glasses link SDK (com.gpass.connectivity): one message sent over the device link.
package com.gpass.connectivity.mode;

import java.util.Map;

public class AGSRequireData {
    public int type;
    public String traceId;
    public String action;
    public String data;
    public byte[] binaryData;
    public String additionData;
    public Map<String, String> extInfo;
    public boolean isEncrypt;

    public enum AGSRequireType {
        AGS_DEVICE(1),
        AGS_CLOUD(2);

        private final int type;

        AGSRequireType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
