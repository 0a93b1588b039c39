// Stand-in for the streaming media SDK (com.alipay.multimedia.anole): kinds of data frames sent over its socket.
package com.alipay.multimedia.anole.api.data;

public enum AnoleDataType {
    AUDIO(1),
    TEXT(2),
    CODEC_INFO(3);

    private final int value;

    AnoleDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
