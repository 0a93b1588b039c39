/*
 * Media control commands, each mapped to a fixed one-byte sub-command from 1 (SET_VOLUME) to 6
 * (STOP) that getSubCommand returns within the package.
 */
package com.alibaba.ailabs.iot.gmasdk;

public enum GmaBluetoothMediaCommandType {
    SET_VOLUME((byte) 1),
    PLAY((byte) 2),
    PAUSE((byte) 3),
    PLAY_PREVIOUS_ONE((byte) 4),
    PLAY_NEXT_ONE((byte) 5),
    STOP((byte) 6);

    private final byte mSubCommand;

    private GmaBluetoothMediaCommandType(byte subCommand) {
        this.mSubCommand = subCommand;
    }

    byte getSubCommand() {
        return this.mSubCommand;
    }
}
